package com.lc.ibps.base.framework.persistence.entity;

import java.io.Serializable;

/**
 * Base of every persistent object: the primary key (column ID_).
 */
public abstract class AbstractPo<PK extends Serializable> implements Serializable {
	private static final long serialVersionUID = 1L;

	protected PK id;

	public PK getId() {
		return id;
	}

	public void setId(PK id) {
		this.id = id;
	}
}

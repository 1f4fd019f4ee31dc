package com.lc.ibps.base.bo.persistence.entity;

import java.io.Serializable;

/**
 * An attribute of a business object and the table column holding it.
 */
public class BoAttrColumnPo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String attrCode;
	private String fieldName;

	public String getAttrCode() {
		return attrCode;
	}

	public void setAttrCode(String attrCode) {
		this.attrCode = attrCode;
	}

	/** The attribute code, as the data object names it. */
	public String getCode() {
		return attrCode;
	}

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}
}

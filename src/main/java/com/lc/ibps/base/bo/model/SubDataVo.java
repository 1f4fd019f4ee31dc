package com.lc.ibps.base.bo.model;

import java.io.Serializable;

/**
 * A sub-table row touched by a save: its key, table and what happened ("add" or "del").
 */
public class SubDataVo implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String action;
	private final String pk;
	private final String tableName;

	public SubDataVo(String action, String pk, String tableName) {
		this.action = action;
		this.pk = pk;
		this.tableName = tableName;
	}

	public String getAction() {
		return action;
	}

	public String getPk() {
		return pk;
	}

	public String getTableName() {
		return tableName;
	}
}

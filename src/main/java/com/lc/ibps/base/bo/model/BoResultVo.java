package com.lc.ibps.base.bo.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Result of saving a data object: key of the main row, "add" when it was inserted, the main table
 * and the sub-table rows touched.
 */
public class BoResultVo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String resultId;
	private String action;
	private String tableName;
	private List<SubDataVo> subDataList = new ArrayList<>();

	public String getResultId() {
		return resultId;
	}

	public void setResultId(String resultId) {
		this.resultId = resultId;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public List<SubDataVo> getSubDataList() {
		return subDataList;
	}

	public void setSubDataList(List<SubDataVo> subDataList) {
		this.subDataList = subDataList;
	}
}

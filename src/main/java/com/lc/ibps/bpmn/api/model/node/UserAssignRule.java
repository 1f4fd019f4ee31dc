/*
 * User assignment rule built from a group number, a description, a condition with its mode, an
 * optional parent flow key and a list of calculation settings. groupNo reads 0 until set. The
 * class only stores what it is given, so the shape of each calcs map depends entirely on the code
 * that fills it.
 */
package com.lc.ibps.bpmn.api.model.node;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 人员分配规则（userRule）：同组号的规则一起计算。calcs 是各人员计算设置，一项一个Map：
 * pluginType = 元素名（如 cusers），元素属性为同名键，子元素为同名键下的Map列表（如 members）。
 */
public class UserAssignRule implements Serializable {
	private static final long serialVersionUID = 1L;

	private int groupNo;
	private String description;
	private String condition;
	private String conditionMode;
	private String parentFlowKey;
	/**
	 * Loosely typed entries, so readers cast by key. For example, an entry whose pluginType is
	 * cusers holds that element's attributes as same-named keys, and a members key holds a list of
	 * maps.
	 */
	private List<Map<String, Object>> calcs;

	public int getGroupNo() {
		return groupNo;
	}

	public void setGroupNo(int groupNo) {
		this.groupNo = groupNo;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	public String getConditionMode() {
		return conditionMode;
	}

	public void setConditionMode(String conditionMode) {
		this.conditionMode = conditionMode;
	}

	public String getParentFlowKey() {
		return parentFlowKey;
	}

	public void setParentFlowKey(String parentFlowKey) {
		this.parentFlowKey = parentFlowKey;
	}

	public List<Map<String, Object>> getCalcs() {
		return calcs;
	}

	public void setCalcs(List<Map<String, Object>> calcs) {
		this.calcs = calcs;
	}
}

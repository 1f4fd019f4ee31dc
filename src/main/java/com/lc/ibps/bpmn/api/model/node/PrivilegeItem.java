/*
 * Pairs a sign-off privilege mode with the user assignment rules that decide who holds it;
 * SignNodeDefine keeps a list of these. Both fields start null and are only stored and returned.
 */
package com.lc.ibps.bpmn.api.model.node;

import com.lc.ibps.bpmn.api.constant.PrivilegeMode;

import java.io.Serializable;
import java.util.List;

/**
 * 会签特权：特权模式和有该特权的人员规则。
 */
public class PrivilegeItem implements Serializable {
	private static final long serialVersionUID = 1L;

	private PrivilegeMode privilegeMode;
	private List<UserAssignRule> userRuleList;

	public PrivilegeMode getPrivilegeMode() {
		return privilegeMode;
	}

	public void setPrivilegeMode(PrivilegeMode privilegeMode) {
		this.privilegeMode = privilegeMode;
	}

	public List<UserAssignRule> getUserRuleList() {
		return userRuleList;
	}

	public void setUserRuleList(List<UserAssignRule> userRuleList) {
		this.userRuleList = userRuleList;
	}
}

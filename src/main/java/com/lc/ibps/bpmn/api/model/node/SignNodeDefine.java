/*
 * Multi-instance user task for sign-off. It adds a vote rule and a list of privilege items to the
 * jump rules inherited from UserTaskNodeDefine. Both start null until set.
 */
package com.lc.ibps.bpmn.api.model.node;

import java.util.List;

/**
 * 会签（多实例用户任务）节点。
 */
public class SignNodeDefine extends UserTaskNodeDefine {
	private static final long serialVersionUID = 1L;
	private SignRule signRule;
	private List<PrivilegeItem> privilegeList;

	public SignRule getSignRule() {
		return signRule;
	}

	public void setSignRule(SignRule signRule) {
		this.signRule = signRule;
	}

	public List<PrivilegeItem> getPrivilegeList() {
		return privilegeList;
	}

	public void setPrivilegeList(List<PrivilegeItem> privilegeList) {
		this.privilegeList = privilegeList;
	}
}

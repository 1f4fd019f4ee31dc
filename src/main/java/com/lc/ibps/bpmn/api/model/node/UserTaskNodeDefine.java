/*
 * User task node that adds a list of jump rules. The list is null until set and is stored without
 * copying.
 */
package com.lc.ibps.bpmn.api.model.node;

import java.util.List;

/**
 * 用户任务节点。
 */
public class UserTaskNodeDefine extends BaseNodeDefine {
	private static final long serialVersionUID = 1L;
	/**
	 * Order matters: JumpRuleCalc.eval returns the target of the first rule whose condition holds.
	 */
	private List<DefaultJumpRule> jumpRuleList;

	public List<DefaultJumpRule> getJumpRuleList() {
		return jumpRuleList;
	}

	public void setJumpRuleList(List<DefaultJumpRule> jumpRuleList) {
		this.jumpRuleList = jumpRuleList;
	}
}

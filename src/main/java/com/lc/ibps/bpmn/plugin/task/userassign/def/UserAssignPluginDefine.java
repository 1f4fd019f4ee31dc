/*
 * Holds the rules parsed from a userAssign element in parse order. The list is stored and returned
 * by reference, so changes made through getRuleList change this definition.
 */
package com.lc.ibps.bpmn.plugin.task.userassign.def;

import com.lc.ibps.bpmn.api.model.node.UserAssignRule;
import com.lc.ibps.bpmn.api.plugin.define.IBpmPluginDefine;

import java.util.List;

/**
 * 人员分配插件定义：节点的人员规则。
 */
public class UserAssignPluginDefine implements IBpmPluginDefine {
	private static final long serialVersionUID = 1L;

	private final List<UserAssignRule> ruleList;

	public UserAssignPluginDefine(List<UserAssignRule> ruleList) {
		this.ruleList = ruleList;
	}

	public List<UserAssignRule> getRuleList() {
		return ruleList;
	}
}

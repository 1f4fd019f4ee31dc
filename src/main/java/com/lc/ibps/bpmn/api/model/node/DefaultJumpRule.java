/*
 * Mutable IJumpRule holding a rule name, a target node id and a condition string. The no-argument
 * constructor leaves all three null until the setters fill them.
 */
package com.lc.ibps.bpmn.api.model.node;

/**
 * 跳转规则。
 */
public class DefaultJumpRule implements IJumpRule {
	private static final long serialVersionUID = 1L;
	private String ruleName;
	private String targetNode;
	private String condition;

	public DefaultJumpRule() {
	}

	/**
	 * Stores the three arguments as given, without checks.
	 */
	public DefaultJumpRule(String ruleName, String targetNode, String condition) {
		this.ruleName = ruleName;
		this.targetNode = targetNode;
		this.condition = condition;
	}

	public String getRuleName() {
		return ruleName;
	}

	public void setRuleName(String ruleName) {
		this.ruleName = ruleName;
	}

	public String getTargetNode() {
		return targetNode;
	}

	public void setTargetNode(String targetNode) {
		this.targetNode = targetNode;
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}
}

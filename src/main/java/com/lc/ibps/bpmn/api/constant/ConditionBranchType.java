package com.lc.ibps.bpmn.api.constant;

/** How a gateway condition or node event script is set: written as script, or compiled from rules. */
public enum ConditionBranchType {
	SCRIPT("script"),
	RULE("rule");

	private final String key;

	ConditionBranchType(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}
}

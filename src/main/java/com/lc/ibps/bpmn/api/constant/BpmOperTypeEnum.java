package com.lc.ibps.bpmn.api.constant;

/**
 * Operation types written to the operation log; the reject keys equal the button aliases.
 */
public enum BpmOperTypeEnum {
	SUSPEND("suspend", "挂起"),
	RECOVER("recover", "恢复"),
	DROP_INST("dropInst", "删除实例"),
	REJECT("reject", "驳回"),
	REJECT_TO_PREVIOUS("rejectToPrevious", "驳回上一步"),
	REJECT_TO_START("rejectToStart", "驳回发起人");

	private final String key;
	private final String label;

	BpmOperTypeEnum(String key, String label) {
		this.key = key;
		this.label = label;
	}

	public String getKey() {
		return key;
	}

	public String getLabel() {
		return label;
	}
}

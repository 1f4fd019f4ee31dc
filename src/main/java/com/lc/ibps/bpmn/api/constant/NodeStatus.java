package com.lc.ibps.bpmn.api.constant;

/**
 * Status of a node or approval, as stored in the approval and sign tables.
 */
public enum NodeStatus {
	START("start"),
	PENDING("pending"),
	AGREE("agree"),
	OPPOSE("oppose"),
	REJECT("reject"),
	REJECT_TO_START("rejectToStart"),
	REJECT_TO_PREVIOUS("rejectToPrevious"),
	ABANDON("abandon"),
	MANUAL_END("manualend"),
	SIGN_PASS("signpass"),
	SIGN_NO_PASS("signnopass");

	private final String key;

	NodeStatus(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}
}

package com.lc.ibps.bpmn.api.constant;

/** Sign task: how votes are counted (absolute amount or percentage). */
public enum VoteType {
	AMOUNT("amount"),
	PERCENT("percent");

	private final String key;

	VoteType(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}

	/** The constant with that key, or null. */
	public static VoteType fromKey(String key) {
		for (VoteType t : values()) {
			if (t.key.equals(key)) {
				return t;
			}
		}
		return null;
	}
}

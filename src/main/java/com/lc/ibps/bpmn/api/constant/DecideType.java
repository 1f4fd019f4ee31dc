package com.lc.ibps.bpmn.api.constant;

/** Sign task: the vote result the counting decides on. */
public enum DecideType {
	AGREE("agree"),
	OPPOSE("oppose");

	private final String key;

	DecideType(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}

	/** The constant with that key, or null. */
	public static DecideType fromKey(String key) {
		for (DecideType t : values()) {
			if (t.key.equals(key)) {
				return t;
			}
		}
		return null;
	}
}

package com.lc.ibps.bpmn.api.constant;

/** Sign task: what happens once the vote is decided (complete at once, or wait for all votes). */
public enum FollowMode {
	COMPLETE("complete"),
	WAIT("wait");

	private final String key;

	FollowMode(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}

	/** The constant with that key, or null. */
	public static FollowMode fromKey(String key) {
		for (FollowMode t : values()) {
			if (t.key.equals(key)) {
				return t;
			}
		}
		return null;
	}
}

package com.lc.ibps.bpmn.api.constant;

/** Node event script types; declaration order is the order of the designer's scripts. Keys are stored as BpmDefEventPo.eventType and in the XML userScriptType. */
public enum ScriptType {
	START("start"),
	END("end"),
	CREATE("create"),
	COMPLETE("complete");

	private final String key;

	ScriptType(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}

	/** The constant with that key, or null. */
	public static ScriptType fromKey(String key) {
		for (ScriptType t : values()) {
			if (t.key.equals(key)) {
				return t;
			}
		}
		return null;
	}
}

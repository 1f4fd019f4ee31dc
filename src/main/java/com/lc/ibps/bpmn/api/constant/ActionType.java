package com.lc.ibps.bpmn.api.constant;

/**
 * Task actions; the key is the button alias. APPROVE carries both votes, agree and oppose.
 */
public enum ActionType {
	APPROVE("agree", "oppose"),
	INFORM("inform"),
	CUSTOM("custom"),
	END_PROCESS("endProcess");

	private final String key;
	private final String[] actionNames;

	ActionType(String key, String... actionNames) {
		this.key = key;
		this.actionNames = actionNames;
	}

	public String getKey() {
		return key;
	}

	/** The type an action name belongs to, null for an unknown name. */
	public static ActionType fromActionName(String actionName) {
		for (ActionType type : values()) {
			if (type.key.equals(actionName)) {
				return type;
			}
			for (String name : type.actionNames) {
				if (name.equals(actionName)) {
					return type;
				}
			}
		}
		return null;
	}
}

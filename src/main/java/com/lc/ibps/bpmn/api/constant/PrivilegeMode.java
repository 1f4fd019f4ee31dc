package com.lc.ibps.bpmn.api.constant;

/** Sign task privileges: keys of the designer's privileges object. */
public enum PrivilegeMode {
	ALL("all"),
	DIRECT("direct"),
	ONETICKET("oneticket"),
	ALLOW_ADD_SIGN("allowAddSign");

	private final String key;

	PrivilegeMode(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}
}

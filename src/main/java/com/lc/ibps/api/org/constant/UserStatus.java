package com.lc.ibps.api.org.constant;

/**
 * Status of an organisation user.
 */
public enum UserStatus {
	ACTIVED("actived");

	private final String value;

	UserStatus(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}

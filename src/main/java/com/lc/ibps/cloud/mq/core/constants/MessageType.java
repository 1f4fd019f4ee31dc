package com.lc.ibps.cloud.mq.core.constants;

/**
 * Message channels; the value is the code stored in settings (comma lists) and used as channel key.
 */
public enum MessageType {
	DINGTALK("dingtalk"),
	WECHAT("wechat"),
	SMS("sms"),
	INNER("inner"),
	MAIL("mail");

	private final String value;

	MessageType(String value) {
		this.value = value;
	}

	public String value() {
		return value;
	}

	public String getValue() {
		return value;
	}
}

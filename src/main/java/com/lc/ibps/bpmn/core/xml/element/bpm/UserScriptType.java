/*
 * Maps the userScriptType attribute to four events: start, end, create and complete; value()
 * returns the spelling its XmlEnumValue declares.
 */
package com.lc.ibps.bpmn.core.xml.element.bpm;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

/**
 * 脚本事件类型，值为 ScriptType 的 key。
 */
@XmlEnum
public enum UserScriptType {
	@XmlEnumValue("start")
	START("start"),
	@XmlEnumValue("end")
	END("end"),
	@XmlEnumValue("create")
	CREATE("create"),
	@XmlEnumValue("complete")
	COMPLETE("complete");

	private final String value;

	UserScriptType(String value) {
		this.value = value;
	}

	public String value() {
		return value;
	}
}

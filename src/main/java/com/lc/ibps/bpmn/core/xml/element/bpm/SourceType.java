/*
 * Maps a field setting's sourceType attribute; the XML spellings are fixed and script, and value()
 * returns them.
 */
package com.lc.ibps.bpmn.core.xml.element.bpm;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

/**
 * 字段初始值的来源：固定值或脚本。
 */
@XmlEnum
public enum SourceType {
	@XmlEnumValue("fixed")
	FIXED("fixed"),
	@XmlEnumValue("script")
	SCRIPT("script");

	private final String value;

	SourceType(String value) {
		this.value = value;
	}

	public String value() {
		return value;
	}
}

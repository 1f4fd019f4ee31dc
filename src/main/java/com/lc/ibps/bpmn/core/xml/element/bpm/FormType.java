/*
 * Maps a form's type attribute; XmlEnumValue fixes each XML spelling, and value() returns the same
 * string for code that needs it.
 */
package com.lc.ibps.bpmn.core.xml.element.bpm;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

/**
 * 表单类型，值为 FormCategory 的 key。
 */
@XmlEnum
public enum FormType {
	@XmlEnumValue("inner")
	INNER("inner"),
	@XmlEnumValue("urlLoad")
	URL_LOAD("urlLoad");

	private final String value;

	FormType(String value) {
		this.value = value;
	}

	public String value() {
		return value;
	}
}

/*
 * Binds one field setting from the attributes of bpm:fieldSetting: the BO definition code, field
 * name and description, where the value comes from, and the setting text that goes with that
 * source.
 */
package com.lc.ibps.bpmn.core.xml.element.bpm;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * 字段初始化 &lt;bpm:fieldSetting boDefCode= fieldName= fieldDesc= sourceType= setting=/&gt;。
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class FieldSetting {

	@XmlAttribute
	protected String boDefCode;
	@XmlAttribute
	protected String fieldName;
	@XmlAttribute
	protected String fieldDesc;
	/**
	 * Converted through SourceType's XmlEnumValue spellings, so the attribute has to read fixed or
	 * script to map to a constant.
	 */
	@XmlAttribute
	protected SourceType sourceType;
	@XmlAttribute
	protected String setting;

	public String getBoDefCode() {
		return boDefCode;
	}

	public String getFieldName() {
		return fieldName;
	}

	public String getFieldDesc() {
		return fieldDesc;
	}

	public SourceType getSourceType() {
		return sourceType;
	}

	public String getSetting() {
		return setting;
	}
}

/*
 * Binds one bpm:userScript: the event type and the scriptSettingType attributes, with the
 * element's text as the script body.
 */
package com.lc.ibps.bpmn.core.xml.element.bpm;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlValue;

/**
 * 节点事件脚本 &lt;bpm:userScript userScriptType= scriptSettingType=&gt;脚本&lt;/bpm:userScript&gt;。
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class UserScript {

	/**
	 * Converted through UserScriptType, so only start, end, create and complete map to a constant.
	 */
	@XmlAttribute
	protected UserScriptType userScriptType;
	@XmlAttribute
	protected String scriptSettingType;
	/**
	 * XmlValue binds the element's text content, so the script is read from between the tags, not
	 * from an attribute.
	 */
	@XmlValue
	protected String content;

	public UserScriptType getUserScriptType() {
		return userScriptType;
	}

	public String getScriptSettingType() {
		return scriptSettingType;
	}

	public String getContent() {
		return content;
	}
}

/*
 * Carries one button read from the attributes of a bpm:button element: name, alias and code, the
 * beforeScript and afterScript texts, and the customPrompt and promptMessage values. It has only
 * getters, so all values come from unmarshalling, and any attribute that is missing leaves its
 * field null.
 */
package com.lc.ibps.bpmn.core.xml.element.bpm;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * 按钮 &lt;bpm:button name= alias= code= beforeScript= afterScript= customPrompt= promptMessage=/&gt;。
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Button {

	@XmlAttribute
	protected String name;
	@XmlAttribute
	protected String alias;
	@XmlAttribute
	protected String code;
	@XmlAttribute
	protected String beforeScript;
	@XmlAttribute
	protected String afterScript;
	@XmlAttribute
	protected String customPrompt;
	@XmlAttribute
	protected String promptMessage;

	public String getName() {
		return name;
	}

	public String getAlias() {
		return alias;
	}

	public String getCode() {
		return code;
	}

	public String getBeforeScript() {
		return beforeScript;
	}

	public String getAfterScript() {
		return afterScript;
	}

	public String getCustomPrompt() {
		return customPrompt;
	}

	public String getPromptMessage() {
		return promptMessage;
	}
}

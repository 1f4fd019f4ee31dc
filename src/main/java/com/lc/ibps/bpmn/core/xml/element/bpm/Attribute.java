/*
 * Carries one name/value pair taken from the attributes of a bpm:attribute element; each getter
 * returns null when its attribute is missing.
 */
package com.lc.ibps.bpmn.core.xml.element.bpm;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * 节点属性 &lt;bpm:attribute name= value=/&gt;。
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Attribute {

	@XmlAttribute
	protected String name;
	@XmlAttribute
	protected String value;

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}

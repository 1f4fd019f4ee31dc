/*
 * Carries two XML documents of a process definition as plain strings: the designer XML first, then
 * the BPMN XML.
 */
package com.lc.ibps.bpmn.core.bpmdef;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * 流程定义的设计器XML和BPMN XML。
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "bpmdefxml", propOrder = { "defXml", "bpmnXml" })
public class Bpmdefxml {

	// Bound as text content, so when marshalled the markup is escaped rather than nested as
	// elements.
	protected String defXml;
	protected String bpmnXml;

	public String getDefXml() {
		return defXml;
	}

	public void setDefXml(String value) {
		this.defXml = value;
	}

	public String getBpmnXml() {
		return bpmnXml;
	}

	public void setBpmnXml(String value) {
		this.bpmnXml = value;
	}
}

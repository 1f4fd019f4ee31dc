/*
 * Root wrapper for bpm:subProcessForm; each form child binds to ExtForm and so carries every Form
 * attribute, including parentFlowKey, and the list is created on first access.
 */
package com.lc.ibps.bpmn.core.xml.element.bpm;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * &lt;bpm:subProcessForm&gt;：作为各父流程的子流程运行时的表单。
 */
@XmlRootElement(name = "subProcessForm")
@XmlAccessorType(XmlAccessType.FIELD)
public class SubProcessForm {

	@XmlElement(name = "form")
	protected List<ExtForm> form;

	public List<ExtForm> getForm() {
		if (form == null) {
			form = new ArrayList<>();
		}
		return form;
	}
}

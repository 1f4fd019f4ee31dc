/*
 * Pairs a source attribute with a destination attribute for a triggered flow, as two string
 * elements written in that order.
 */
package com.lc.ibps.bpmn.core.bpmdef;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * 触发流程的参数映射。
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "trigerParam", propOrder = { "srcAttr", "destAttr" })
public class TrigerParam {

	protected String srcAttr;
	protected String destAttr;

	public String getSrcAttr() {
		return srcAttr;
	}

	public void setSrcAttr(String value) {
		this.srcAttr = value;
	}

	public String getDestAttr() {
		return destAttr;
	}

	public void setDestAttr(String value) {
		this.destAttr = value;
	}
}

/*
 * Holds the repeated trigerParam elements of one TrigerFlow.
 */
package com.lc.ibps.bpmn.core.bpmdef;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * 触发流程参数列表。
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "trigerParams", propOrder = { "trigerParam" })
public class TrigerParams {

	protected List<TrigerParam> trigerParam;

	// Creates the list on first call and returns that same list, so mappings are added to it
	// directly.
	public List<TrigerParam> getTrigerParam() {
		if (trigerParam == null) {
			trigerParam = new ArrayList<TrigerParam>();
		}
		return this.trigerParam;
	}
}

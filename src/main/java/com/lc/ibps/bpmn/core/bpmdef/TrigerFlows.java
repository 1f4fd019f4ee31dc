/*
 * Holds the repeated trigerFlow elements of a definition.
 */
package com.lc.ibps.bpmn.core.bpmdef;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * 触发流程列表。
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "trigerFlows", propOrder = { "trigerFlow" })
public class TrigerFlows {

	protected List<TrigerFlow> trigerFlow;

	// Creates the list lazily and returns that same list for callers to fill.
	public List<TrigerFlow> getTrigerFlow() {
		if (trigerFlow == null) {
			trigerFlow = new ArrayList<TrigerFlow>();
		}
		return this.trigerFlow;
	}
}

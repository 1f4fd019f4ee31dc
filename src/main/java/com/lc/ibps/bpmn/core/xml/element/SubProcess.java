/*
 * Holds the flow elements nested inside a BPMN sub-process; Process extends this class unchanged,
 * so a process and a sub-process share one list and are read the same way.
 */
package com.lc.ibps.bpmn.core.xml.element;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

/**
 * BPMN &lt;subProcess&gt;: a flow element holding flow elements.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tSubProcess")
public class SubProcess extends FlowElement {

	/**
	 * Each child stays wrapped in a JAXBElement, so its element name as well as its Java value
	 * survives unmarshalling.
	 */
	@XmlElementRef(name = "flowElement", namespace = ObjectFactory.NS, type = JAXBElement.class, required = false)
	protected List<JAXBElement<? extends FlowElement>> flowElement;

	/**
	 * Creates the list on first access, so callers never get null and items they add land in the
	 * stored list.
	 */
	public List<JAXBElement<? extends FlowElement>> getFlowElement() {
		if (flowElement == null) {
			flowElement = new ArrayList<>();
		}
		return flowElement;
	}
}

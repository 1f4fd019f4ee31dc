/*
 * Maps a BPMN sequence flow, exposing only getters: the source and target element ids come from
 * XML attributes and the condition from a child element.
 */
package com.lc.ibps.bpmn.core.xml.element;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * BPMN &lt;sequenceFlow&gt;。
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tSequenceFlow")
public class SequenceFlow extends FlowElement {

	@XmlAttribute
	protected String sourceRef;
	@XmlAttribute
	protected String targetRef;
	/**
	 * Unannotated under field access, so it binds to a conditionExpression child element in the
	 * BPMN namespace; it stays null when the flow has none.
	 */
	protected String conditionExpression;

	public String getSourceRef() {
		return sourceRef;
	}

	public String getTargetRef() {
		return targetRef;
	}

	public String getConditionExpression() {
		return conditionExpression;
	}
}

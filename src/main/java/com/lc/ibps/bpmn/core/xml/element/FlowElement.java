package com.lc.ibps.bpmn.core.xml.element;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlType;

/**
 * BPMN 流程元素（节点）。The element name (JAXBElement) gives its kind; the members of call
 * activities (calledElement), script tasks (script) and multi-instance activities are held here.
 * extensionElements holds the known bpm: elements as their classes, any other element as DOM Element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tFlowElement")
public class FlowElement {

	@XmlAttribute
	protected String id;
	@XmlAttribute
	protected String name;
	@XmlAttribute
	protected String calledElement;
	protected String script;
	/** DOM Element of &lt;multiInstanceLoopCharacteristics&gt;, null if none */
	protected Object multiInstanceLoopCharacteristics;
	@XmlElementWrapper(name = "extensionElements")
	@XmlAnyElement(lax = true)
	protected List<Object> extensionElements;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getCalledElement() {
		return calledElement;
	}

	public String getScript() {
		return script;
	}

	public Object getMultiInstanceLoopCharacteristics() {
		return multiInstanceLoopCharacteristics;
	}

	public List<Object> getExtensionElements() {
		if (extensionElements == null) {
			extensionElements = new ArrayList<>();
		}
		return extensionElements;
	}
}

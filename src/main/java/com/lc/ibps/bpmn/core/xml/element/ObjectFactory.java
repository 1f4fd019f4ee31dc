/*
 * Registers with JAXB the BPMN element names that may appear wherever the abstract flowElement is
 * allowed, so a process's child list holds each one as a JAXBElement whose name records its kind.
 * Most kinds share the FlowElement class; sequenceFlow and subProcess use their own subclasses.
 * BpmProcDefineHandler switches on the local name, so a name declared here also needs a case
 * there, or the element is skipped. BpmnXmlUtil lists this class in its JAXB context.
 */
package com.lc.ibps.bpmn.core.xml.element;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * The flow elements read from a process: each name substitutes the abstract flowElement.
 */
@XmlRegistry
public class ObjectFactory {
	/**
	 * Every QName created here uses this BPMN model namespace, so same-named elements in another
	 * namespace do not match these declarations.
	 */
	public static final String NS = "http://www.omg.org/spec/BPMN/20100524/MODEL";

	/**
	 * Wraps the value under its QName. The declared type lets JAXB marshal it under that element
	 * name rather than as flowElement.
	 */
	private static <T extends FlowElement> JAXBElement<T> element(String name, Class<T> type, T value) {
		return new JAXBElement<T>(new QName(NS, name), type, value);
	}

	/**
	 * Factory that JAXB uses for the root definitions element.
	 */
	public Definitions createDefinitions() {
		return new Definitions();
	}

	/**
	 * Acts as the substitution head: the other declarations name it as substitutionHeadName, which
	 * lets their elements fill a list declared for flowElement.
	 */
	@XmlElementDecl(namespace = NS, name = "flowElement")
	public JAXBElement<FlowElement> createFlowElement(FlowElement value) {
		return element("flowElement", FlowElement.class, value);
	}

	/**
	 * Sequence flows come back as SequenceFlow, which handleNodes collects apart from nodes and
	 * uses only for linking.
	 */
	@XmlElementDecl(namespace = NS, name = "sequenceFlow", substitutionHeadNamespace = NS, substitutionHeadName = "flowElement")
	public JAXBElement<SequenceFlow> createSequenceFlow(SequenceFlow value) {
		return element("sequenceFlow", SequenceFlow.class, value);
	}

	/**
	 * Sub-processes come back as SubProcess, so their own flow elements can be read recursively as
	 * a container.
	 */
	@XmlElementDecl(namespace = NS, name = "subProcess", substitutionHeadNamespace = NS, substitutionHeadName = "flowElement")
	public JAXBElement<SubProcess> createSubProcess(SubProcess value) {
		return element("subProcess", SubProcess.class, value);
	}

	@XmlElementDecl(namespace = NS, name = "startEvent", substitutionHeadNamespace = NS, substitutionHeadName = "flowElement")
	public JAXBElement<FlowElement> createStartEvent(FlowElement value) {
		return element("startEvent", FlowElement.class, value);
	}

	@XmlElementDecl(namespace = NS, name = "endEvent", substitutionHeadNamespace = NS, substitutionHeadName = "flowElement")
	public JAXBElement<FlowElement> createEndEvent(FlowElement value) {
		return element("endEvent", FlowElement.class, value);
	}

	/**
	 * Both plain and multi-instance user tasks use this one name; the handler tells them apart by
	 * multiInstanceLoopCharacteristics.
	 */
	@XmlElementDecl(namespace = NS, name = "userTask", substitutionHeadNamespace = NS, substitutionHeadName = "flowElement")
	public JAXBElement<FlowElement> createUserTask(FlowElement value) {
		return element("userTask", FlowElement.class, value);
	}

	@XmlElementDecl(namespace = NS, name = "scriptTask", substitutionHeadNamespace = NS, substitutionHeadName = "flowElement")
	public JAXBElement<FlowElement> createScriptTask(FlowElement value) {
		return element("scriptTask", FlowElement.class, value);
	}

	@XmlElementDecl(namespace = NS, name = "serviceTask", substitutionHeadNamespace = NS, substitutionHeadName = "flowElement")
	public JAXBElement<FlowElement> createServiceTask(FlowElement value) {
		return element("serviceTask", FlowElement.class, value);
	}

	@XmlElementDecl(namespace = NS, name = "receiveTask", substitutionHeadNamespace = NS, substitutionHeadName = "flowElement")
	public JAXBElement<FlowElement> createReceiveTask(FlowElement value) {
		return element("receiveTask", FlowElement.class, value);
	}

	@XmlElementDecl(namespace = NS, name = "sendTask", substitutionHeadNamespace = NS, substitutionHeadName = "flowElement")
	public JAXBElement<FlowElement> createSendTask(FlowElement value) {
		return element("sendTask", FlowElement.class, value);
	}

	/**
	 * The three gateway kinds share the plain FlowElement class and differ only by element name.
	 */
	@XmlElementDecl(namespace = NS, name = "exclusiveGateway", substitutionHeadNamespace = NS, substitutionHeadName = "flowElement")
	public JAXBElement<FlowElement> createExclusiveGateway(FlowElement value) {
		return element("exclusiveGateway", FlowElement.class, value);
	}

	@XmlElementDecl(namespace = NS, name = "parallelGateway", substitutionHeadNamespace = NS, substitutionHeadName = "flowElement")
	public JAXBElement<FlowElement> createParallelGateway(FlowElement value) {
		return element("parallelGateway", FlowElement.class, value);
	}

	@XmlElementDecl(namespace = NS, name = "inclusiveGateway", substitutionHeadNamespace = NS, substitutionHeadName = "flowElement")
	public JAXBElement<FlowElement> createInclusiveGateway(FlowElement value) {
		return element("inclusiveGateway", FlowElement.class, value);
	}

	/**
	 * Call activities rely on calledElement and the loop element, both of which FlowElement holds.
	 */
	@XmlElementDecl(namespace = NS, name = "callActivity", substitutionHeadNamespace = NS, substitutionHeadName = "flowElement")
	public JAXBElement<FlowElement> createCallActivity(FlowElement value) {
		return element("callActivity", FlowElement.class, value);
	}
}

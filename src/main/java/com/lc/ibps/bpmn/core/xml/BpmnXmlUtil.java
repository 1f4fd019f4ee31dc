/*
 * Turns BPMN XML text into a Definitions tree through one lazily built JAXB context. Callers then
 * pull extension elements off flow elements: registered bpm classes come back as typed objects,
 * other elements as DOM Elements matched by local name, along with their child elements and text.
 * isAllowEmptyIdentity instead looks up a node of a running instance through the IBpmDefineReader
 * bean.
 */
package com.lc.ibps.bpmn.core.xml;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.api.define.IBpmDefineReader;
import com.lc.ibps.bpmn.api.model.define.NodeAttributes;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;
import com.lc.ibps.bpmn.core.xml.element.Definitions;
import com.lc.ibps.bpmn.core.xml.element.FlowElement;
import com.lc.ibps.bpmn.core.xml.element.ObjectFactory;
import com.lc.ibps.bpmn.core.xml.element.Process;
import com.lc.ibps.bpmn.core.xml.element.bpm.Attributes;
import com.lc.ibps.bpmn.core.xml.element.bpm.Buttons;
import com.lc.ibps.bpmn.core.xml.element.bpm.Form;
import com.lc.ibps.bpmn.core.xml.element.bpm.FormInitSetting;
import com.lc.ibps.bpmn.core.xml.element.bpm.Plugins;
import com.lc.ibps.bpmn.core.xml.element.bpm.SubProcessForm;
import com.lc.ibps.bpmn.core.xml.element.bpm.UserScripts;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * 读取BPMN XML：JAXB 解析为 Definitions，并取流程元素的扩展元素。
 */
public class BpmnXmlUtil {

	/**
	 * Shared by every parse and built once in getContext. A JAXBContext can be shared across
	 * threads, whereas unmarshallers are created per call.
	 */
	private static JAXBContext context;

	/**
	 * Synchronized so that concurrent first calls build a single context. The classes listed here
	 * are the extensions that unmarshal as typed objects; anything else inside extensionElements
	 * stays a DOM Element under the lax any-element binding.
	 */
	private static synchronized JAXBContext getContext() throws JAXBException {
		if (context == null) {
			context = JAXBContext.newInstance(ObjectFactory.class, Attributes.class, Buttons.class, Form.class,
					FormInitSetting.class, Plugins.class, SubProcessForm.class, UserScripts.class);
		}
		return context;
	}

	/** BPMN XML 解析为 Definitions，空白时为null。 */
	public static Definitions getDefinitionsByXml(String xml) throws JAXBException, IOException {
		// Blank or null input returns null before JAXB is involved, so callers must check for
		// null.
		if (StringUtil.isBlank(xml)) {
			return null;
		}
		// Try-with-resources closes the reader. A malformed document surfaces as JAXBException.
		try (Reader reader = new StringReader(xml)) {
			// A new unmarshaller is created each call because unmarshallers are not thread-safe.
			return (Definitions) getContext().createUnmarshaller().unmarshal(reader);
		}
	}

	/** 第一个流程，没有时为null。 */
	public static Process getProcess(Definitions definitions) {
		// Only the first process is returned; definitions itself must not be null.
		return definitions.getProcess().isEmpty() ? null : definitions.getProcess().get(0);
	}

	/**
	 * Scans in document order and returns the first extension of the type, so a second element of
	 * the same kind is never reached.
	 */
	private static <T> T getExtension(FlowElement flowElement, Class<T> type) {
		for (Object extension : flowElement.getExtensionElements()) {
			if (type.isInstance(extension)) {
				return type.cast(extension);
			}
		}
		return null;
	}

	public static Buttons getButtons(FlowElement flowElement) {
		return getExtension(flowElement, Buttons.class);
	}

	public static Attributes getAttributes(FlowElement flowElement) {
		return getExtension(flowElement, Attributes.class);
	}

	public static FormInitSetting getFormInitSetting(FlowElement flowElement) {
		return getExtension(flowElement, FormInitSetting.class);
	}

	public static UserScripts getUserScripts(FlowElement flowElement) {
		return getExtension(flowElement, UserScripts.class);
	}

	public static SubProcessForm getSubProcessForm(FlowElement flowElement) {
		return getExtension(flowElement, SubProcessForm.class);
	}

	public static Form getForm(FlowElement flowElement) {
		return getExtension(flowElement, Form.class);
	}

	public static Plugins getPlugins(FlowElement flowElement) {
		return getExtension(flowElement, Plugins.class);
	}

	/** 没有对应类的扩展元素（DOM），按元素名取，没有时为null。 */
	public static Element getExtElement(FlowElement flowElement, String localName) {
		// Typed extensions fail the instanceof test and are skipped. Only local names are
		// compared, so the namespace is not checked, and the first match wins.
		for (Object extension : flowElement.getExtensionElements()) {
			if (extension instanceof Element && localName.equals(localName((Element) extension))) {
				return (Element) extension;
			}
		}
		return null;
	}

	/** 子元素（localName 为null时全部）。 */
	public static List<Element> getChildElements(Element parent, String localName) {
		List<Element> list = new ArrayList<>();
		// Walks direct children only, not deeper descendants. Text and comment nodes fail the
		// Element test.
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element && (localName == null || localName.equals(localName(node)))) {
				list.add((Element) node);
			}
		}
		return list;
	}

	/** 第一个该名子元素的文本，没有时为null。 */
	public static String getChildText(Element parent, String localName) {
		List<Element> list = getChildElements(parent, localName);
		// getTextContent includes the text of nested descendants, and the result is trimmed.
		return list.isEmpty() ? null : list.get(0).getTextContent().trim();
	}

	public static String localName(Node node) {
		// getLocalName is null for nodes built without namespace support, so the node name, which
		// may include a prefix, is used instead.
		return node.getLocalName() != null ? node.getLocalName() : node.getNodeName();
	}

	/**
	 * 实例定义中该节点是否允许执行人为空：节点属性 allowExecutorEmpty，或 skipExecutorEmpty
	 * （无执行人的任务先创建，随后被跳过）。
	 */
	public static boolean isAllowEmptyIdentity(String instId, String nodeId) {
		// The node definition is resolved from the instance through the IBpmDefineReader bean. An
		// unknown node, or one without local properties, gives false.
		IBpmNodeDefine node = AppUtil.getBean(IBpmDefineReader.class).getNodeByInstId(instId, nodeId);
		NodeAttributes attributes = node == null ? null : node.getLocalProperties();
		return attributes != null && (attributes.isAllowExecutorEmpty() || attributes.isSkipExecutorEmpty());
	}
}

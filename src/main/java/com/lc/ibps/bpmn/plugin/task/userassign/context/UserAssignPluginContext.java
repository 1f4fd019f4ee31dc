/*
 * Parses a userAssign element into a UserAssignPluginDefine holding one UserAssignRule per
 * userRule element, and turns stored rules back into the designer's JSON array. Each rule takes
 * its group number from an attribute and its text fields from child elements. Each element under
 * calcs becomes a generic map tagged with its element name. getRuleList and getJson see only the
 * definition later stored through setBpmPluginDefine.
 */
package com.lc.ibps.bpmn.plugin.task.userassign.context;

import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.api.model.node.UserAssignRule;
import com.lc.ibps.bpmn.api.plugin.define.IBpmPluginDefine;
import com.lc.ibps.bpmn.core.xml.BpmnXmlUtil;
import com.lc.ibps.bpmn.plugin.core.context.AbstractBpmPluginContext;
import com.lc.ibps.bpmn.plugin.core.util.UserAssignRuleParser;
import com.lc.ibps.bpmn.plugin.task.userassign.def.UserAssignPluginDefine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NamedNodeMap;

/**
 * 人员分配插件上下文，元素 &lt;userAssign&gt;：
 * <pre>
 * &lt;userAssign&gt;&lt;userRule groupNo="1"&gt;&lt;description/&gt;&lt;condition/&gt;&lt;conditionMode/&gt;&lt;parentFlowkey/&gt;
 *   &lt;calcs&gt;&lt;cusers extract= logicCal= source=&gt;&lt;members account= fullName=/&gt;&lt;/cusers&gt;&lt;/calcs&gt;
 * &lt;/userRule&gt;&lt;/userAssign&gt;
 * </pre>
 * Elements are matched by local name, whatever their namespace.
 */
@Component("userAssignPluginContext")
@Scope("prototype")
public class UserAssignPluginContext extends AbstractBpmPluginContext {
	private static final long serialVersionUID = 1L;

	/**
	 * Returns a new definition without storing it; the rule list is empty, never null, when no
	 * userRule is found.
	 */
	@Override
	public IBpmPluginDefine parse(Element element) {
		List<UserAssignRule> rules = new ArrayList<>();
		for (Element ruleElement : BpmnXmlUtil.getChildElements(element, "userRule")) {
			rules.add(parseRule(ruleElement));
		}
		return new UserAssignPluginDefine(rules);
	}

	/** 一条 userRule 元素的规则（会签特权也用）。 */
	public static UserAssignRule parseRule(Element element) {
		UserAssignRule rule = new UserAssignRule();
		// getAttribute returns an empty string, not null, for a missing attribute, so the blank
		// check covers both missing and empty.
		String groupNo = element.getAttribute("groupNo");
		// Blank gives group 1. Otherwise the trimmed text must be an integer: for example, " 2 "
		// gives 2, while "a" throws NumberFormatException out of parse.
		rule.setGroupNo(StringUtil.isBlank(groupNo) ? 1 : Integer.parseInt(groupNo.trim()));
		rule.setDescription(BpmnXmlUtil.getChildText(element, "description"));
		rule.setCondition(BpmnXmlUtil.getChildText(element, "condition"));
		rule.setConditionMode(BpmnXmlUtil.getChildText(element, "conditionMode"));
		// The XML child is read as parentFlowkey with a lowercase k, so the element must use that
		// spelling.
		rule.setParentFlowKey(BpmnXmlUtil.getChildText(element, "parentFlowkey"));
		List<Map<String, Object>> calcs = new ArrayList<>();
		for (Element calcs0 : BpmnXmlUtil.getChildElements(element, "calcs")) {
			for (Element calc : BpmnXmlUtil.getChildElements(calcs0, null)) {
				Map<String, Object> map = toMap(calc);
				// Put after the attributes, so pluginType replaces any attribute with the same
				// key. For example, a cusers element with extract and source attributes yields
				// extract, source and pluginType cusers.
				map.put("pluginType", BpmnXmlUtil.localName(calc));
				calcs.add(map);
			}
		}
		rule.setCalcs(calcs);
		return rule;
	}

	/** Attributes as entries; a child without attributes and children as its text, others as lists of maps. */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> toMap(Element element) {
		Map<String, Object> map = new LinkedHashMap<>();
		NamedNodeMap attributes = element.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			Node attribute = attributes.item(i);
			if (!attribute.getNodeName().startsWith("xmlns")) {
				// Two attributes with the same local name map to one key, and the last one read
				// wins.
				map.put(BpmnXmlUtil.localName(attribute), attribute.getNodeValue());
			}
		}
		for (Element child : BpmnXmlUtil.getChildElements(element, null)) {
			String name = BpmnXmlUtil.localName(child);
			Map<String, Object> childMap = toMap(child);
			// For example, a cusers element holding two members elements with account a and b
			// gives members as a list of two maps. Repeated leaf children of one name keep only
			// the last text.
			if (childMap.isEmpty()) {
				map.put(name, child.getTextContent().trim());
			} else {
				((List<Object>) map.computeIfAbsent(name, k -> new ArrayList<>())).add(childMap);
			}
		}
		return map;
	}

	public List<UserAssignRule> getRuleList() {
		// With no stored definition this returns an immutable empty list, which callers can loop
		// over but not add to.
		UserAssignPluginDefine define = (UserAssignPluginDefine) getBpmPluginDefine();
		return define == null ? Collections.emptyList() : define.getRuleList();
	}

	/** 规则的设计器JSON数组。 */
	public String getJson() {
		// With no stored definition, the JSON is an empty array.
		return JacksonUtil.toJsonString(UserAssignRuleParser.handleMaps(getRuleList()));
	}
}

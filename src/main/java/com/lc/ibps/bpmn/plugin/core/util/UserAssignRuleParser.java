package com.lc.ibps.bpmn.plugin.core.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.bpmn.api.model.node.UserAssignRule;

/** Converts user assignment rules to the designer's maps and back; the map keys are the rule's bean properties. */
public class UserAssignRuleParser {

	public static List<Map<String, Object>> handleMaps(List<UserAssignRule> rules) {
		List<Map<String, Object>> maps = new ArrayList<>();
		for (UserAssignRule rule : rules) {
			maps.add(JacksonUtil.toMap(JacksonUtil.toJsonString(rule)));
		}
		return maps;
	}

	public static UserAssignRule getUserAssignRuleForMap(Map<String, Object> map) {
		return JacksonUtil.getDTO(map, UserAssignRule.class);
	}
}

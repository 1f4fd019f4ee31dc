package com.lc.ibps.bpmn.helper.setting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.bpmn.api.model.form.FormCategory;
import com.lc.ibps.bpmn.api.model.node.Attribute;
import com.lc.ibps.bpmn.api.model.node.IExtForm;
import com.lc.ibps.bpmn.model.form.DefaultForm;

/** Reads the parts of a node's settings map shared by several node kinds. */
public class JacksonBpmDefineCommonSettinglBuilder {

	/** One name/value attribute per set entry of the node's "attributes" object (the NodeAttributes properties). */
	@SuppressWarnings("unchecked")
	public static List<Attribute> getAttributes(Map<String, Object> nodeMap) {
		Map<String, Object> attributes = (Map<String, Object>) nodeMap.get("attributes");
		List<Attribute> list = new ArrayList<>();
		if (BeanUtils.isEmpty(attributes)) {
			return list;
		}
		for (Map.Entry<String, Object> e : attributes.entrySet()) {
			if (e.getValue() != null) {
				list.add(new Attribute(e.getKey(), String.valueOf(e.getValue())));
			}
		}
		return list;
	}

	/** The node's "form" map (type as its key) as form bean; null without form. */
	@SuppressWarnings("unchecked")
	public static IExtForm getExtForm(Map<String, Object> nodeMap) {
		Map<String, Object> form = (Map<String, Object>) nodeMap.get("form");
		if (BeanUtils.isEmpty(form)) {
			return null;
		}
		Map<String, Object> copy = new HashMap<>(form);
		FormCategory type = FormCategory.get((String) copy.remove("type"));
		DefaultForm extForm = JacksonUtil.getDTO(copy, DefaultForm.class);
		extForm.setType(type);
		return extForm;
	}
}

package com.lc.ibps.bpmn.helper.data;

import java.util.HashMap;
import java.util.Map;

import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.bpmn.api.model.form.IForm;

/** Parts of the designer's maps shared by several node kinds. */
public class JacksonBpmDefineCommonBuilder {

	/** The form of a node (scope "node") as the designer's "form" map: the form's properties, type as its key; empty without form. */
	public static Map<String, Object> buildFlowForm(String defId, String nodeId, String scope, IForm form) {
		if (form == null) {
			return new HashMap<>();
		}
		Map<String, Object> map = JacksonUtil.toMap(JacksonUtil.toJsonString(form));
		map.put("type", form.getType() == null ? null : form.getType().getKey());
		return map;
	}
}

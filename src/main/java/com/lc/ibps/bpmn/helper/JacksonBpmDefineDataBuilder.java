package com.lc.ibps.bpmn.helper;

import java.util.HashMap;
import java.util.Map;

import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.bpmn.api.model.define.IBpmProcDefine;
import com.lc.ibps.bpmn.api.model.define.IBpmProcExtendDefine;
import com.lc.ibps.bpmn.api.model.node.ProcBoDefine;
import com.lc.ibps.bpmn.helper.data.JacksonBpmDefineNodeBuilder;

/**
 * The designer's settings map of a definition: "global" (definition id, key and the business object
 * "bo" as {key, version, saveType}) and "nodes" (one map per node, sub-process nodes included).
 * JacksonBpmDefineNodeSettinglBuilder reads the same shape back.
 */
public class JacksonBpmDefineDataBuilder {

	public static Map<String, Object> buildMap(String defId, IBpmProcDefine<IBpmProcExtendDefine> def) {
		Map<String, Object> global = new HashMap<>();
		global.put("defId", defId);
		global.put("defKey", def.getProcDefineKey());
		IBpmProcExtendDefine ext = def.getBpmProcExtendDefine();
		if (BeanUtils.isNotEmpty(ext) && BeanUtils.isNotEmpty(ext.getBoDefine())) {
			ProcBoDefine bo = ext.getBoDefine();
			Map<String, Object> boMap = new HashMap<>();
			boMap.put("key", bo.getKey());
			boMap.put("version", bo.getVersion());
			boMap.put("saveType", bo.getSaveType());
			global.put("bo", boMap);
		}
		Map<String, Object> map = new HashMap<>();
		map.put("global", global);
		map.put("nodes", JacksonBpmDefineNodeBuilder.buildNodes(defId, def.getBpmNodeDefineList(), null, null));
		return map;
	}
}

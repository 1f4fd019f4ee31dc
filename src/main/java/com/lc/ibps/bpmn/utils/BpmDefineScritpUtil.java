/*
 * Turns a rule setting into a script fragment: when the condition holds, it looks up the
 * BpmDefineScriptService bean, calls sync with the rule id and returns. The script uses nodeDef,
 * cmd and delegateTask without declaring them, so whatever runs it must supply those variables.
 */
package com.lc.ibps.bpmn.utils;

import cn.hippo4j.common.toolkit.StringUtil;

import com.lc.ibps.base.core.util.MapUtil;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BpmDefineScritpUtil {
	
	private static final Logger logger = LoggerFactory.getLogger(BpmDefineScritpUtil.class);
	
	/**
	 * 获取事件脚本
	 * @param condition
	 * @param ruleSetting
	 * @return
	 */
	public static String getEventScript(String condition,Map<String, Object> ruleSetting){
		StringBuilder result=new StringBuilder();
		String ruleId = MapUtil.getString(ruleSetting, "id");
		// 组合成脚本
		result.append("if(");
		// An empty condition becomes true, so a rule with id r1 and no condition yields
		// if(true){String ruleId = "r1";...return;};.
		result.append(StringUtil.isEmpty(condition) ? "true" : condition);
		result.append("){");
		result.append("String ruleId = \"");
		result.append(ruleId);
		result.append("\";");
		result.append("com.lc.ibps.bpmn.api.service.BpmDefineScriptService service = com.lc.ibps.base.core.util.AppUtil.getBean(com.lc.ibps.bpmn.api.service.BpmDefineScriptService.class);");
		result.append("service.sync(nodeDef, cmd, delegateTask, ruleId);");
		result.append("return;");
		result.append("};");
		if (logger.isDebugEnabled()) {
			logger.debug("rule trans to script : {}", result.toString());
		}
		return result.toString();
	}

}

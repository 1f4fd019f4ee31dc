package com.lc.ibps.bpmn.service.impl;

import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.api.model.node.DefaultJumpRule;
import com.lc.ibps.bpmn.api.service.JumpRuleCalc;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.groovy.runtime.typehandling.DefaultTypeTransformation;
import org.springframework.stereotype.Service;

import groovy.lang.Binding;
import groovy.lang.GroovyShell;

/**
 * Jump rule conditions are Groovy scripts over the variables; a result that is true in Groovy's
 * sense selects the rule.
 */
@Service
public class JumpRuleCalcImpl implements JumpRuleCalc {

	@Override
	public String eval(List<DefaultJumpRule> rules, Map<String, Object> vars) {
		for (DefaultJumpRule rule : rules) {
			if (StringUtil.isNotBlank(rule.getCondition()) && DefaultTypeTransformation
					.castToBoolean(new GroovyShell(new Binding(new HashMap<>(vars))).evaluate(rule.getCondition()))) {
				return rule.getTargetNode();
			}
		}
		return "";
	}
}

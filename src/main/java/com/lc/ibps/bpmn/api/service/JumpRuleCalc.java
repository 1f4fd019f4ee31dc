package com.lc.ibps.bpmn.api.service;

import com.lc.ibps.bpmn.api.model.node.DefaultJumpRule;

import java.util.List;
import java.util.Map;

/**
 * Evaluates the jump rules of a node.
 */
public interface JumpRuleCalc {

	/** Target node of the first rule whose condition holds for the variables, else "". */
	String eval(List<DefaultJumpRule> rules, Map<String, Object> vars);
}

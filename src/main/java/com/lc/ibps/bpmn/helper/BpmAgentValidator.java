package com.lc.ibps.bpmn.helper;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.framework.persistence.ParamsBuilder;
import com.lc.ibps.bpmn.persistence.dao.BpmAgentConditionQueryDao;
import com.lc.ibps.bpmn.persistence.dao.BpmAgentQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmAgentConditionPo;
import com.lc.ibps.bpmn.persistence.entity.BpmAgentPo;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.groovy.runtime.typehandling.DefaultTypeTransformation;

import groovy.lang.Binding;
import groovy.lang.GroovyShell;

/**
 * Finds and checks the agents (delegations) of users for a process.
 */
public class BpmAgentValidator {
	private static final String ENABLED = "enabled";

	/**
	 * Agent settings of the users (key "id" of each map) that cover the process: all processes, the
	 * process listed, or conditions on the process (loaded into the agent).
	 */
	public static List<BpmAgentPo> findAgents(String procDefKey, List<Map<String, String>> users) {
		List<String> userIds = new ArrayList<>();
		for (Map<String, String> user : users) {
			userIds.add(user.get("id"));
		}
		List<BpmAgentPo> agents = AppUtil.getBean(BpmAgentQueryDao.class).findByKey("findByDelegators",
				new ParamsBuilder().a("userIds", userIds).a("procDefKey", procDefKey).p());
		BpmAgentConditionQueryDao conditionDao = AppUtil.getBean(BpmAgentConditionQueryDao.class);
		for (BpmAgentPo agent : agents) {
			if (BpmAgentPo.AGENT_TYPE_CONDITION.equals(agent.getAgentType())) {
				agent.setBpmAgentConditionPoList(conditionDao.findByKey("findByAgentId",
						new ParamsBuilder().a("agentId", agent.getId()).a("procDefKey", procDefKey).p()));
			}
		}
		return agents;
	}

	/**
	 * The enabled agents in force now; a conditional agent keeps only the conditions that hold on the
	 * variables (Groovy scripts; a blank condition holds) and is dropped when none does.
	 */
	public static List<BpmAgentPo> validateAgent(List<BpmAgentPo> agents, Map<String, Object> vars) {
		Date now = new Date();
		List<BpmAgentPo> valid = new ArrayList<>();
		for (BpmAgentPo agent : agents) {
			if (!ENABLED.equals(agent.getIsEnabled()) || (agent.getEffectiveTime() != null && now.before(agent.getEffectiveTime()))
					|| (agent.getExpiryTime() != null && now.after(agent.getExpiryTime()))) {
				continue;
			}
			if (BpmAgentPo.AGENT_TYPE_CONDITION.equals(agent.getAgentType())) {
				List<BpmAgentConditionPo> holding = new ArrayList<>();
				for (BpmAgentConditionPo condition : agent.getBpmAgentConditionPoList()) {
					if (StringUtil.isBlank(condition.getCondition()) || DefaultTypeTransformation
							.castToBoolean(new GroovyShell(new Binding(new HashMap<>(vars))).evaluate(condition.getCondition()))) {
						holding.add(condition);
					}
				}
				if (holding.isEmpty()) {
					continue;
				}
				agent.setBpmAgentConditionPoList(holding);
			}
			valid.add(agent);
		}
		return valid;
	}
}

/*
 * Converts process executor data into BpmIdentity objects and back into executor forms.
 * getBpmIdentity parses a JSON array of per-node executor lists into a map keyed by node id. The
 * two agent builders expand identities into users, look up agent records for the process key, keep
 * those that pass validation against the variables, and turn the agent ids into identities. The
 * last two methods flatten identities into a JSON array string or a QualifiedExecutor list; the
 * type comes from the identity for employees and from its group type otherwise.
 */
package com.lc.ibps.bpmn.utils;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.MapUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.api.identity.BpmIdentityExtractService;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.api.model.vo.QualifiedExecutor;
import com.lc.ibps.bpmn.helper.BpmAgentValidator;
import com.lc.ibps.bpmn.model.DefaultBpmIdentity;
import com.lc.ibps.bpmn.persistence.entity.BpmAgentConditionPo;
import com.lc.ibps.bpmn.persistence.entity.BpmAgentPo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 生成流程相关的身份列表
 * 
 *
 */
public class BpmIdentityUtil {

	/**
	 * 流程指定的参与者转换成 BpmIdentity 列表。
	 * @param executors 流程执行者表达
	 * @return 用户身份列表
	 */
	public static Map<String, List<BpmIdentity>> getBpmIdentity(String executors) {
		// Empty input and an empty parsed array both return an empty map, never null.
		Map<String, List<BpmIdentity>> map = new HashMap<String, List<BpmIdentity>>();
		if (StringUtil.isEmpty(executors)) {
			return map;
		}
		List<Map> jsonArray = JacksonUtil.getDTOList(executors, Map.class);
		if (JacksonUtil.isEmpty(jsonArray)) {
			return map;
		}
		for (Map jsonNode : jsonArray) {
			// Entries lacking either key are skipped, so one malformed node does not stop the
			// rest.
			if (!jsonNode.containsKey("nodeId") || !jsonNode.containsKey("executors")) {
				continue;
			}
			String nodeId = MapUtil.getString(jsonNode, "nodeId");
			// 获得审批人 node
			List<Map> users = (List<Map>) jsonNode.get("executors");
			if (JacksonUtil.isEmpty(users)) {
				continue;
			}
			List<BpmIdentity> userList = new ArrayList<BpmIdentity>();
			for (Map user : users) {
				// An executor needs id, name and type, and a party executor also needs groupType;
				// for example {id:u1,name:A,type:employee} is kept, while
				// {id:g1,name:B,type:party} is dropped.
				if ((!user.containsKey("id")) || (!user.containsKey("name")) || (!user.containsKey("type"))) {
					continue;
				}
				BpmIdentity bpmInentity = new DefaultBpmIdentity(MapUtil.getString(user, "id"), MapUtil.getString(user, "name"), MapUtil.getString(user, "type"));
				if ("party".equals(MapUtil.getString(user, "type")) && !user.containsKey("groupType")) {
					continue;
				}
				bpmInentity.setGroupType(MapUtil.getString(user, "groupType"));
				userList.add(bpmInentity);
			}
			// A node whose executors were all skipped gets no entry, and if the same nodeId
			// appears twice the later list replaces the earlier one.
			if (BeanUtils.isNotEmpty(userList)) {
				map.put(nodeId, userList);
			}
		}
		return map;
	}

	/**
	 * 构建有代理的关系map
	 * @param identityList
	 * @param procDefKey
	 * @param vars
	 * @return
	 */
	public static Map<String, List<BpmIdentity>> buildAgentIdentityMap(List<BpmIdentity> identityList, String procDefKey, Map<String, Object> vars){
		// The result maps each delegator id to the identities of its agents.
		Map<String, List<BpmIdentity>> map = new HashMap<String, List<BpmIdentity>>();
		BpmIdentityExtractService bpmIdentExtractService = AppUtil.getBean(BpmIdentityExtractService.class);
		List<Map<String, String>> userList = bpmIdentExtractService.extractUser(identityList);
		if (BeanUtils.isEmpty(userList)) {
			return map;
		}
		// 验证代理
		List<BpmAgentPo> bpmAgentList = BpmAgentValidator.findAgents(procDefKey, userList);
		// findAgents selects agent records for these users under the process key, and
		// validateAgent filters them using the process variables; an empty result means no
		// delegation applies.
		bpmAgentList = BpmAgentValidator.validateAgent(bpmAgentList, vars);
		if (BeanUtils.isEmpty(bpmAgentList)){
			return map;
		}
		List<BpmIdentity> agentIdentityList = null;
		String userid = null;
		String agentType = null;
		List<BpmAgentConditionPo> bpmAgentConditionPoList = null;
		BpmIdentity bpmInentity = null;
		for (BpmAgentPo bpmAgent : bpmAgentList) {
			agentType = bpmAgent.getAgentType();
			agentIdentityList = map.get(bpmAgent.getDelegatorId());
			// Lists are created on first use per delegator, so several agent records for one
			// delegator accumulate into one list.
			if (BeanUtils.isEmpty(agentIdentityList)) {
				agentIdentityList = new ArrayList<BpmIdentity>();
				map.put(bpmAgent.getDelegatorId(), agentIdentityList);
			}
			// All and part agents contribute their single agent id, and condition agents
			// contribute the agent of every condition entry; contains relies on the identity's
			// equals to skip repeats. Other agent types leave only an empty list for the
			// delegator.
			if (BpmAgentPo.AGENT_TYPE_ALL.equals(agentType) || BpmAgentPo.AGENT_TYPE_PART.equals(agentType)) {
				userid = bpmAgent.getAgenterId();
				bpmInentity = DefaultBpmIdentity.getIdentityByUserId(userid);
				if (!agentIdentityList.contains(bpmInentity)) {
					agentIdentityList.add(bpmInentity);
				}
			} else if (BpmAgentPo.AGENT_TYPE_CONDITION.equals(agentType)) {
				bpmAgentConditionPoList = bpmAgent.getBpmAgentConditionPoList();
				for (BpmAgentConditionPo bpmAgentConditionPo : bpmAgentConditionPoList) {
					userid = bpmAgentConditionPo.getAgenterId();
					bpmInentity = DefaultBpmIdentity.getIdentityByUserId(userid);
					if (!agentIdentityList.contains(bpmInentity)) {
						agentIdentityList.add(bpmInentity);
					}
				}
			}
		}
		return map;
	}
	/**
	 * 构建有代理的关系 List
	 * @param identityList
	 * @param procDefKey
	 * @param vars
	 * @return
	 */
	public static List<BpmIdentity> buildAgentIdentityList(List<BpmIdentity> identityList, String procDefKey, Map<String, Object> vars){
		// Unlike buildAgentIdentityMap, the result is a flat list with no grouping by delegator
		// and no repeat check, and identities that BeanUtils considers empty are left out.
		BpmIdentityExtractService bpmIdentExtractService = AppUtil.getBean(BpmIdentityExtractService.class);
		List<Map<String, String>> userList = bpmIdentExtractService.extractUser(identityList);
		if (BeanUtils.isEmpty(userList)) {
			return Collections.emptyList();
		}
		// 验证代理
		List<BpmAgentPo> bpmAgentList = BpmAgentValidator.findAgents(procDefKey, userList);
		bpmAgentList = BpmAgentValidator.validateAgent(bpmAgentList, vars);
		if (BeanUtils.isEmpty(bpmAgentList)){
			return Collections.emptyList();
		}
		String userid = null;
		String agentType = null;
		List<BpmAgentConditionPo> bpmAgentConditionPoList = null;
		BpmIdentity bpmInentity = null;
		List<BpmIdentity> agentIdentityList = new ArrayList<BpmIdentity>();
		for (BpmAgentPo bpmAgent : bpmAgentList) {
			agentType = bpmAgent.getAgentType();
			if (BpmAgentPo.AGENT_TYPE_ALL.equals(agentType) || BpmAgentPo.AGENT_TYPE_PART.equals(agentType)) {
				userid = bpmAgent.getAgenterId();
				bpmInentity = DefaultBpmIdentity.getIdentityByUserId(userid);
			} else if (BpmAgentPo.AGENT_TYPE_CONDITION.equals(agentType)) {
				bpmAgentConditionPoList = bpmAgent.getBpmAgentConditionPoList();
				for (BpmAgentConditionPo bpmAgentConditionPo : bpmAgentConditionPoList) {
					userid = bpmAgentConditionPo.getAgenterId();
					bpmInentity = DefaultBpmIdentity.getIdentityByUserId(userid);
					// the agent of each condition that holds is added
					if (BeanUtils.isNotEmpty(bpmInentity)) {
						agentIdentityList.add(bpmInentity);
					}
				}
				// Condition agents were already added inside the loop, so the shared add below is
				// skipped for them.
				continue;
			}
			if (BeanUtils.isNotEmpty(bpmInentity)) {
				agentIdentityList.add(bpmInentity);
			}
		}
		return agentIdentityList;
	}
	
	/**
	 * 生成数组的 json 字符串
	 * @param identityList
	 * @return
	 */
	public static String buildQualfiedExecutorsJsonArrStr(List<BpmIdentity> identityList){
		// Empty input gives an empty string rather than an empty JSON array.
		if(BeanUtils.isEmpty(identityList)){
			return "";
		}
		BpmIdentity identity = null;
		int len = 0;
		StringBuilder jsonArr = new StringBuilder();
		jsonArr.append("[");
		len = identityList.size();
		// For an employee u1 and a party g1 with group type org, the output is
		// [{"id":"u1","type":"employee"},{"id":"g1","type":"org"}].
		for(int i=0;i<len;i++){
			identity = identityList.get(i);
			if(i>0){
				jsonArr.append(",");
			}
			jsonArr.append("{");
			jsonArr.append("\"id\":\"");
			jsonArr.append(identity.getId());
			jsonArr.append("\",");
			jsonArr.append("\"type\":\"");
			jsonArr.append(("employee".equals(identity.getType()))?identity.getType():identity.getGroupType());
			jsonArr.append("\"");
			jsonArr.append("}");
		}
		jsonArr.append("]");
		return jsonArr.toString();
	}
	
	/**
	 * Builds the same id and type pairs as buildQualfiedExecutorsJsonArrStr, plus the identity
	 * name, as QualifiedExecutor objects; empty input gives an immutable empty list.
	 */
	public static List<QualifiedExecutor> buildQualfiedExecutors(List<BpmIdentity> identityList){
		if(BeanUtils.isEmpty(identityList)){
			return Collections.emptyList();
		}
		BpmIdentity identity = null;
		int len = 0;
		QualifiedExecutor executor = null;
		List<QualifiedExecutor> result = new ArrayList<QualifiedExecutor>();
		len = identityList.size();
		for(int i=0;i<len;i++){
			identity = identityList.get(i);
			executor = new QualifiedExecutor();
			executor.setExecutId(identity.getId());
			executor.setExecutor(identity.getName());
			executor.setType(("employee".equals(identity.getType()))?identity.getType():identity.getGroupType());
			result.add(executor);
		}
		return result;
	}

}

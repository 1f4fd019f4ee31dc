/*
 * Turns the whole process settings map into a list of BpmDefineNode objects, one per entry of its
 * "nodes" list. Every node gets its type, name and id, and then a type-specific builder fills the
 * rest. These builders draw on the detail builder and the common settings builder. The "bo" value
 * from the global settings is placed in one expand map that all nodes share, and it feeds
 * rule-script generation. Receive and send tasks write pluginType into the caller's node map
 * before serializing it.
 */
package com.lc.ibps.bpmn.helper.setting;

import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.MapUtil;
import com.lc.ibps.bpmn.api.constant.NodeType;
import com.lc.ibps.bpmn.api.model.define.UserScript;
import com.lc.ibps.bpmn.api.model.node.Attribute;
import com.lc.ibps.bpmn.api.model.node.Button;
import com.lc.ibps.bpmn.api.model.node.CallActivityNodeDefine;
import com.lc.ibps.bpmn.api.model.node.IExtForm;
import com.lc.ibps.bpmn.api.model.node.IJumpRule;
import com.lc.ibps.bpmn.api.model.node.IReminderDef;
import com.lc.ibps.bpmn.api.model.node.ITrigerFlow;
import com.lc.ibps.bpmn.api.model.node.PrivilegeItem;
import com.lc.ibps.bpmn.api.model.node.SignRule;
import com.lc.ibps.bpmn.model.setting.BpmDefineNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class JacksonBpmDefineNodeSettinglBuilder {

	/**
	 * Both "nodes" and "global" must be present; a null global fails with NullPointerException
	 * when "bo" is read, and a null nodes list fails when the loop starts. The result keeps the
	 * input order.
	 */
	public static List<BpmDefineNode> buildNodes(Map<String, Object> settingMap) {
		List<Map<String,Object>> nodes = (List<Map<String, Object>>) settingMap.get("nodes");
		List<BpmDefineNode> list=new ArrayList<>();
		Map<String, Object> global = (Map<String, Object>) settingMap.get("global");
		Map<String, Object> expand = new HashMap<>();
		expand.put("bo", global.get("bo"));
		for(Map<String,Object> node: nodes){
			BpmDefineNode bpmDefineNode = buildNode(node,expand);
			list.add(bpmDefineNode);
		}
		return list;
	}

	private static BpmDefineNode buildNode(Map<String, Object> nodeMap,Map<String, Object> expand) {
		BpmDefineNode node=new BpmDefineNode();
		String nodeType = MapUtil.get(nodeMap, "node_type", String.class, null);
		node.setNodeType(nodeType);
		
		node.setNodeName(MapUtil.get(nodeMap, "node_name", String.class, null));
		node.setId(MapUtil.get(nodeMap, "id", String.class, null));
		// Node types without a case keep only type, name and id.
		switch (NodeType.get(nodeType)) {
		case START:
			buildStartNode(nodeMap, node,expand);
			break;
		case END:
			buildEndNode(nodeMap,node,expand);
			break;
		case USERTASK:
			buildUserTask(nodeMap, node,expand);
			break;
		case SIGNTASK:
			buildSignTask(nodeMap, node,expand);
			break;
		case EXCLUSIVEGATEWAY:
		// Exclusive and inclusive gateways are built the same way, from conditions and attributes.
		case INCLUSIVEGATEWAY:
			buildConditionGateway( nodeMap,node,expand);
			break;
		case PARALLELGATEWAY:
			buildParallelGateway(nodeMap, node);
			break;
		case SERVICETASK:
			buildServiceTask(nodeMap, node);
			break;
		case SCRIPTTASK:
			buildScriptTask(nodeMap, node);
			break;
		case RECEIVETASK:
			buildReceiveTask(nodeMap, node);
			break;
		case SENDTASK:
			buildSendTask(nodeMap, node);
			break;
		case CALLACTIVITY:
			buildCallActivity(nodeMap, node);
			break;
		default:
			break;
		}
		return node;
	}

	/**
	 * A start node must define buttons, because getButtons throws on an empty list.
	 */
	private static void buildStartNode(Map<String, Object> nodeMap, BpmDefineNode node,Map<String, Object> expand) {
		List<UserScript> userScripts = JacksonBpmDefineNodeDetailSettinglBuilder.getScripts(nodeMap,expand);
		node.setScripts(userScripts);
		
		List<Button> buttons = JacksonBpmDefineNodeDetailSettinglBuilder.getButtons(nodeMap);
		node.setButtons(buttons);
		
		List<Attribute> attributes = JacksonBpmDefineCommonSettinglBuilder.getAttributes(nodeMap);
		node.setAttributes(attributes);
	}

	private static void buildEndNode(Map<String, Object> nodeMap, BpmDefineNode node,Map<String, Object> expand) {
		List<UserScript> userScripts = JacksonBpmDefineNodeDetailSettinglBuilder.getScripts(nodeMap,expand);
		node.setScripts(userScripts);
	}

	/**
	 * Like a start node, a user task throws when it has no buttons. procNotify defaults to an
	 * empty list, so the stored JSON is "[]" and not null.
	 */
	private static void buildUserTask(Map<String, Object> nodeMap, BpmDefineNode node,Map<String, Object> expand) {
		String users = JacksonBpmDefineNodeDetailSettinglBuilder.getUsers(nodeMap);
		node.setUsers(users);
		
		IExtForm form = JacksonBpmDefineCommonSettinglBuilder.getExtForm(nodeMap);
		node.setForm(form);
		
		List<UserScript> userScripts = JacksonBpmDefineNodeDetailSettinglBuilder.getScripts(nodeMap,expand);
		node.setScripts(userScripts);
		
		List<Button> buttons = JacksonBpmDefineNodeDetailSettinglBuilder.getButtons(nodeMap);
		node.setButtons(buttons);
		
		List<IJumpRule> jumpRules = JacksonBpmDefineNodeDetailSettinglBuilder.getJumpRules(nodeMap);
		node.setJumpRules(jumpRules);
		
		
		List<IReminderDef> reminders = JacksonBpmDefineNodeDetailSettinglBuilder.getReminders(nodeMap);
		node.setReminders(reminders);
		
		List<ITrigerFlow> trigerFlows = JacksonBpmDefineNodeDetailSettinglBuilder.getTrigerFlows(nodeMap);
		node.setTrigerFlows(trigerFlows);
		
		
		List<Attribute> attributes = JacksonBpmDefineCommonSettinglBuilder.getAttributes(nodeMap);
		node.setAttributes(attributes);

		List<Map<String, Object>> procNotifyList = (List<Map<String, Object>>) MapUtil.get(nodeMap, "procNotify", null, new ArrayList<Map<String, Object>>());
		String procNotify = JacksonUtil.toJsonString(procNotifyList);
		node.setProcNotify(procNotify);
	}

	/**
	 * A sign task gets every user-task field first and then adds its sign rule and privileges on
	 * the same node.
	 */
	private static void buildSignTask(Map<String, Object> nodeMap, BpmDefineNode node,Map<String, Object> expand) {
		buildUserTask(nodeMap, node,expand);
		
		SignRule signRule = JacksonBpmDefineNodeDetailSettinglBuilder.getSignRule(nodeMap);
		node.setSignRule(signRule);
		
		List<PrivilegeItem> privileges = JacksonBpmDefineNodeDetailSettinglBuilder.getPrivileges(nodeMap);
		node.setPrivileges(privileges);
	}

	private static void buildConditionGateway(Map<String, Object> nodeMap, BpmDefineNode node, Map<String, Object> expand) {
		Map<String, Object> conditions = JacksonBpmDefineNodeDetailSettinglBuilder.getConditions(nodeMap, expand);
		node.setConditions(conditions);
		
		List<Attribute> attributes = JacksonBpmDefineCommonSettinglBuilder.getAttributes(nodeMap);
		node.setAttributes(attributes);
	}

	private static void buildParallelGateway(Map<String, Object> nodeMap,BpmDefineNode node) {
		List<Attribute> attributes = JacksonBpmDefineCommonSettinglBuilder.getAttributes(nodeMap);
		node.setAttributes(attributes);
	}

	/**
	 * The service map is stored as the plugin JSON unchanged; an empty map leaves the node's
	 * plugin JSON unset.
	 */
	private static void buildServiceTask(Map<String, Object> nodeMap, BpmDefineNode node) {
		Map<String,Object> serviceMap = (Map<String, Object>) nodeMap.get("service");
		if(BeanUtils.isEmpty(serviceMap)){
			return;
		}
		
		node.setPluginJson(JacksonUtil.toJsonString(serviceMap));
	}

	/**
	 * Only the "node" entry of the scripts map is used, defaulting to "". The stored JSON holds
	 * pluginType "scriptNode" and that script.
	 */
	private static void buildScriptTask(Map<String, Object> nodeMap, BpmDefineNode node) {
		Map<String, Object> scriptsMap = (Map<String, Object>) nodeMap.get("scripts");
		if(BeanUtils.isEmpty(scriptsMap)){
			return;
		}
		Map<String, Object> pluginMap = JacksonBpmDefineNodeDetailSettinglBuilder.createPluginMap("scriptNode");
		pluginMap.put("script", MapUtil.get(scriptsMap, "node", String.class, ""));
		node.setPluginJson(JacksonUtil.toJsonString(pluginMap));
	}

	private static void buildReceiveTask(Map<String, Object> nodeMap, BpmDefineNode node) {
		// Modifies the caller's map, then serializes the entire node map, including id and name,
		// as the plugin JSON with pluginType "message".
		nodeMap.put("pluginType", "message");
		node.setPluginJson(JacksonUtil.toJsonString(nodeMap));
	}

	private static void buildSendTask(Map<String, Object> nodeMap, BpmDefineNode node) {
		nodeMap.put("pluginType", "message");
		node.setPluginJson(JacksonUtil.toJsonString(nodeMap));
	}


	private static void buildCallActivity(Map<String, Object> nodeMap, BpmDefineNode node) {
		Map<String,Object> callActivityMap = (Map<String, Object>) nodeMap.get("callActivity");
		if(BeanUtils.isEmpty(callActivityMap)){
			return;
		}
		// The call activity is attached to the node before its fields are filled. A missing
		// setting map defaults to an empty LinkedHashMap, which serializes to "{}".
		CallActivityNodeDefine callActivity=new CallActivityNodeDefine();
		node.setCallActivity(callActivity);
		callActivity.setFlowKey(MapUtil.get(callActivityMap, "flowKey", String.class, ""));
		callActivity.setSupportMuliInstance(MapUtil.get(callActivityMap, "supportMuliInstance", Boolean.class, false));
		callActivity.setParallel(MapUtil.get(callActivityMap, "isParallel", Boolean.class, false));
		Map<String, Object> setting = (Map<String, Object>) MapUtil.get(callActivityMap, "setting", null, new LinkedHashMap<String, Object>());
		callActivity.setSetting(JacksonUtil.toJsonString(setting));
	}
}

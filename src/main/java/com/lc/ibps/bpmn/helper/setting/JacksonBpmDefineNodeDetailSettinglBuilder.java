/*
 * Converts the parsed settings map of a single process node into the model objects a node
 * definition holds: buttons, event scripts, the users JSON, jump rules, reminders, triggered
 * flows, a sign rule, privileges and gateway conditions. Each static method reads one key of the
 * node map and builds its result without shared state. All of them return null when that key is
 * empty, except getButtons, which throws. Script entries and conditions in rule mode are compiled
 * into script text by a ScriptBuilder. The expand map passed to the builder carries the values the
 * caller collects for rule building.
 */
package com.lc.ibps.bpmn.helper.setting;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.MapUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.api.constant.ConditionBranchType;
import com.lc.ibps.bpmn.api.constant.DecideType;
import com.lc.ibps.bpmn.api.constant.FollowMode;
import com.lc.ibps.bpmn.api.constant.PrivilegeMode;
import com.lc.ibps.bpmn.api.constant.ScriptType;
import com.lc.ibps.bpmn.api.constant.VoteType;
import com.lc.ibps.bpmn.api.model.define.UserScript;
import com.lc.ibps.bpmn.api.model.node.Button;
import com.lc.ibps.bpmn.api.model.node.DefaultJumpRule;
import com.lc.ibps.bpmn.api.model.node.IJumpRule;
import com.lc.ibps.bpmn.api.model.node.IReminderDef;
import com.lc.ibps.bpmn.api.model.node.ITrigerFlow;
import com.lc.ibps.bpmn.api.model.node.ITrigerParam;
import com.lc.ibps.bpmn.api.model.node.PrivilegeItem;
import com.lc.ibps.bpmn.api.model.node.SignRule;
import com.lc.ibps.bpmn.api.model.node.UserAssignRule;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskReminderPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskSupervisePo;
import com.lc.ibps.bpmn.persistence.entity.BpmTrigerFlowPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTrigerParamPo;
import com.lc.ibps.bpmn.plugin.core.util.UserAssignRuleParser;
import com.lc.ibps.bpmn.utils.BpmDefineScritpUtil;
import com.lc.ibps.components.querybuilder.ScriptBuilderFactory;
import com.lc.ibps.components.querybuilder.model.result.ScriptQueryResult;
import com.lc.ibps.components.querybuilder.support.builder.ScriptBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JacksonBpmDefineNodeDetailSettinglBuilder {

	/**
	 * A node must define at least one button; an empty list raises BaseException with the
	 * node_name value formatted into the message. Each entry is passed by position to the Button
	 * constructor, so a missing key yields null, or false for supportScript.
	 */
	public static List<Button> getButtons(Map<String, Object> nodeMap) {
		List<Map<String,Object>> buttonsMaps = (List<Map<String, Object>>) nodeMap.get("buttons");
		if(BeanUtils.isEmpty(buttonsMaps)){
			throw new BaseException(StateEnum.ERROR_BPMN_NODE_BUTTON_ERROR.getCode(), String.format(StateEnum.ERROR_BPMN_NODE_BUTTON_ERROR.getText(),nodeMap.get("node_name")),nodeMap.get("node_name"));
		}
		List<Button> list=new ArrayList<>();
		for(Map<String,Object> o: buttonsMaps){
			Button button=new Button(
					MapUtil.get(o, "name", String.class, null),
					MapUtil.get(o, "alias", String.class, null),
					MapUtil.get(o, "code", String.class, null),
					MapUtil.get(o, "beforeScript", String.class, null),
					MapUtil.get(o, "afterScript", String.class, null),
					MapUtil.get(o, "supportScript", Boolean.class, false),
					MapUtil.get(o, "customPrompt", String.class, null),
					MapUtil.get(o, "promptMessage", String.class, null)
			);
			list.add(button);
		}
		return list;
	}
	
	/**
	 * Loops over every ScriptType in declaration order, so the result follows the enum order and
	 * not the order of the map. Only types whose key is present produce a UserScript. For a type
	 * with key k, the companion entries k+"Type" and k+"Rules" choose between a rule-generated
	 * script and literal text.
	 */
	public static List<UserScript> getScripts(Map<String, Object> nodeMap,Map<String, Object> expand) {
		Map<String,Object> scriptsMap = (Map<String, Object>) nodeMap.get("scripts");
		if(BeanUtils.isEmpty(scriptsMap)){
			return null;
		}
		List<UserScript> scripts = new ArrayList<>();
		ScriptType[] values = ScriptType.values();
		for(ScriptType scriptType : values){
			if(scriptsMap.containsKey(scriptType.getKey())){
				// 创建脚本直写脚本，其他脚本支持规则配置
				if(!ScriptType.CREATE.equals(scriptType)){
					String typeKey = StringUtil.build(scriptType.getKey(), "Type");
					// Rule mode applies only when the type entry equals the RULE key; any other
					// value, or no value, falls through to the literal-text branch.
					if(scriptsMap.containsKey(typeKey) &&ConditionBranchType.RULE.getKey().equals(scriptsMap.get(typeKey))){
						Object rulesObject = scriptsMap.get(StringUtil.build(scriptType.getKey(), "Rules"));
						if(BeanUtils.isNotEmpty(rulesObject)){
							List<Map<String,Object>> ruleSettings = (List<Map<String, Object>>) rulesObject;
							StringBuilder scriptResult = new StringBuilder();
							ScriptBuilderFactory factory=new ScriptBuilderFactory();
					        ScriptBuilder builder=factory.builder();
					        // Each rule setting is compiled on its own by the same builder, and
					        // the resulting scripts are appended with no separator. The order of
					        // the list is therefore the order of the code in the final script.
					        for(Map<String,Object> ruleSetting : ruleSettings){
					        	Map<String,Object> rules = (Map<String, Object>) ruleSetting.get("rules");
								ScriptQueryResult result;
								try {
									result = builder.build(JacksonUtil.toJsonString(rules), expand);
								} catch (Exception e) {
									// One failing rule aborts the conversion of the whole node,
									// with the cause wrapped.
									throw new BaseException(e);
								}
								String scriptString = BpmDefineScritpUtil.getEventScript(result.getQuery(), ruleSetting);
								scriptResult.append(scriptString);
					        }
							// Both the generated script and the raw rule list are kept, so the
							// rule configuration travels with its compiled output.
							scripts.add(new UserScript(scriptType, scriptResult.toString(), 
									ConditionBranchType.RULE.getKey(), (List<Map<String, Object>>) rulesObject));
						}else{
							// Rule mode with no rules still yields an entry, with an empty script
							// and an empty rule list, rather than dropping the type.
							scripts.add(new UserScript(scriptType, "",
									ConditionBranchType.RULE.getKey(), Collections.<Map<String,Object>>emptyList()));
						}
					}else{
						// The cast requires a String value; any other type fails here with
						// ClassCastException.
						String value = (String)scriptsMap.get(scriptType.getKey());
						scripts.add(new UserScript(scriptType, value));
					}
				}else{
					String value = (String)scriptsMap.get(scriptType.getKey());
					scripts.add(new UserScript(scriptType, value));
				}
			}
		}
	return scripts;
	}

	/**
	 * The users list is not parsed; it is written back out as a JSON string for the node to store.
	 */
	public static String getUsers(Map<String, Object> nodeMap) {
		List<Map<String,Object>> usersMaps = (List<Map<String, Object>>) nodeMap.get("users");
		if(BeanUtils.isEmpty(usersMaps)){
			return null;
		}
		return JacksonUtil.toJsonString(usersMaps);
		
	}

	/**
	 * Each entry becomes a DefaultJumpRule from three string fields, and missing fields become
	 * null.
	 */
	public static List<IJumpRule> getJumpRules(Map<String, Object> nodeMap) {
		List<Map<String,Object>> jumpRulesMaps = (List<Map<String, Object>>) nodeMap.get("jumpRules");
		if(BeanUtils.isEmpty(jumpRulesMaps)){
			return null;
		}
		List<IJumpRule> list=new ArrayList<>();
		for(Map<String,Object> o: jumpRulesMaps){
			list.add(new DefaultJumpRule( 
					MapUtil.get(o, "ruleName", String.class, null),
					MapUtil.get(o, "targetNode", String.class, null),
					MapUtil.get(o, "condition", String.class, null)
					));
		}
		return list;
	}
	
	/**
	 * Each reminder map is serialized to JSON and read back as BpmTaskReminderPo. The nested
	 * supervise map is converted the same way and set explicitly.
	 */
	public static List<IReminderDef> getReminders(Map<String, Object> nodeMap) {
		List<Map<String,Object>> remindersMaps = (List<Map<String, Object>>) nodeMap.get("reminders");
		if(BeanUtils.isEmpty(remindersMaps)){
			return null;
		}
		List<IReminderDef> list=new ArrayList<>();
		for(Map<String,Object> o: remindersMaps){
			BpmTaskReminderPo rpo=JacksonUtil.getDTO(JacksonUtil.toJsonString(o), BpmTaskReminderPo.class);
			if(o.containsKey("supervise")){
				Map<String, Object> soMap = (Map<String, Object>) o.get("supervise");
				BpmTaskSupervisePo spo=JacksonUtil.getDTO(JacksonUtil.toJsonString(soMap), BpmTaskSupervisePo.class);
				rpo.setSupervise(spo);
			}
			list.add(rpo);
		}
		return list;
	}
	/**
	 * Parameters are converted by initParams from "bpmTrigerParamPoList" and then assigned with
	 * setParams after the DTO conversion. The parameter list on the result therefore comes from
	 * initParams.
	 */
	public static List<ITrigerFlow> getTrigerFlows(Map<String, Object> nodeMap) {
		List<Map<String,Object>> trigerFlowsMaps = (List<Map<String, Object>>) nodeMap.get("trigerFlows");
		if(BeanUtils.isEmpty(trigerFlowsMaps)){
			return null;
		}
		List<ITrigerFlow> list=new ArrayList<>();
		for(Map<String,Object> o: trigerFlowsMaps){
			List<Map<String, Object>> bpmTrigerParamPoList = (List<Map<String, Object>>) MapUtil.get(o, "bpmTrigerParamPoList", null, null);
			List<ITrigerParam> trigerParamList = initParams(bpmTrigerParamPoList);
			ITrigerFlow trigerFlow=JacksonUtil.getDTO(JacksonUtil.toJsonString(o), BpmTrigerFlowPo.class);
			trigerFlow.setParams(trigerParamList);

			list.add(trigerFlow);
		}
		return list;
	}
	/**
	 * Returns an empty list, never null, for a missing or empty parameter list, so setParams
	 * always receives a list.
	 */
	private static List<ITrigerParam> initParams(List<Map<String, Object>> bpmTrigerParamPoList) {
		List<ITrigerParam> trigerParamList = new ArrayList<>();
		if(BeanUtils.isEmpty(bpmTrigerParamPoList)) {
			return trigerParamList;
		}
		for(Map<String, Object> poMap : bpmTrigerParamPoList){
			BpmTrigerParamPo po = JacksonUtil.getDTO(poMap, BpmTrigerParamPo.class);
			trigerParamList.add(po);
		}
		return trigerParamList;
	}

	/**
	 * Decide type, vote type and follow mode are resolved from their string keys through fromKey.
	 * voteAmount defaults to 1 when absent.
	 */
	public static SignRule getSignRule(Map<String, Object> nodeMap) {
		Map<String,Object> signRuleMap = (Map<String, Object>) nodeMap.get("signRule");
		if(BeanUtils.isEmpty(signRuleMap)){
			return null;
		}
		SignRule signRule=new SignRule();
		signRule.setDecideType(DecideType.fromKey(MapUtil.get(signRuleMap, "decideType", String.class, null)));
		signRule.setVoteType(VoteType.fromKey(MapUtil.get(signRuleMap, "voteType", String.class, null)));
		signRule.setFollowMode(FollowMode.fromKey(MapUtil.get(signRuleMap, "followMode", String.class, null)));
		signRule.setVoteAmount(MapUtil.get(signRuleMap, "voteAmount", Integer.class, 1));
		return signRule;
	}
	/**
	 * The result holds four items in a fixed order, ALL, DIRECT, ONETICKET and ALLOW_ADD_SIGN,
	 * even when a mode has no entry. Null is returned only when the whole privileges map is empty.
	 */
	public static List<PrivilegeItem> getPrivileges(Map<String, Object> nodeMap) {
		Map<String,Object> privilegesMap = (Map<String, Object>) nodeMap.get("privileges");
		if(BeanUtils.isEmpty(privilegesMap)){
			return null;
		}
		List<PrivilegeItem> privileges=new ArrayList<>();

		Object all = privilegesMap.get(PrivilegeMode.ALL.getKey());
		addPrivilege(privileges, PrivilegeMode.ALL, all);
				
		Object direct = privilegesMap.get(PrivilegeMode.DIRECT.getKey());
		addPrivilege(privileges, PrivilegeMode.DIRECT, direct);
		
		Object oneticket = privilegesMap.get(PrivilegeMode.ONETICKET.getKey());
		addPrivilege(privileges, PrivilegeMode.ONETICKET, oneticket);
		
		Object allow_add_sign = privilegesMap.get(PrivilegeMode.ALLOW_ADD_SIGN.getKey());
		addPrivilege(privileges, PrivilegeMode.ALLOW_ADD_SIGN, allow_add_sign);
		
		return privileges;
	}
	
	/**
	 * Every call appends exactly one item. A missing or empty list gives the mode an empty rule
	 * list instead of skipping it, and otherwise each map is parsed into a UserAssignRule in
	 * order.
	 */
	private static void addPrivilege(List<PrivilegeItem> privileges, PrivilegeMode mode, Object privilege) {
		List<Map<String, Object>> ruleMaps = (List<Map<String, Object>>) privilege;
		PrivilegeItem item = new PrivilegeItem();
		item.setPrivilegeMode(mode);
		if(BeanUtils.isEmpty(ruleMaps)){
			item.setUserRuleList(new ArrayList<UserAssignRule>());
			privileges.add(item);
			return;
		}
		List<UserAssignRule> assignRules = new ArrayList<>();
		for (Map<String, Object> ruleMap:ruleMaps){
			UserAssignRule userRule = UserAssignRuleParser.getUserAssignRuleForMap(ruleMap);
			assignRules.add(userRule);
		}
		item.setUserRuleList(assignRules);
		privileges.add(item);
	}
	

	/**
	 * Builds a map from condition id to a small string map with "value" always set. Rule-mode
	 * entries also carry "type" and, when rules exist, "rules". Because the result is a HashMap, a
	 * duplicate id lets the later condition replace the earlier one, and a missing id is stored
	 * under "".
	 */
	@SuppressWarnings("unchecked")
	public static Map<String, Object> getConditions(Map<String, Object> nodeMap,Map<String, Object> expand) {
		// [{id: "", type:"", rules: "", value: ""}]
		List<Map<String, Object>> conditionsMaps = (List<Map<String, Object>>) nodeMap.get("conditions");
		if(BeanUtils.isEmpty(conditionsMaps)){
			return null;
		}
		Map<String, Object> conditionMap = new HashMap<>();
		for(Map<String,Object> o: conditionsMaps){
			Map<String, String> condition = new HashMap<>();
			// 如果是规则则生成规则脚本
			if(o.containsKey("type") && ConditionBranchType.RULE.getKey().equals(MapUtil.getString(o, "type"))){
				condition.put("type", ConditionBranchType.RULE.getKey());
				// The "rules" entry is itself a map whose own "rules" entry holds the actual
				// rules. The emptiness test looks at the inner entry, while the whole outer map is
				// serialized and compiled.
				Map<String,Object> rulesMap = (Map<String, Object>) MapUtil.get(o, "rules");
				Object rulesObject = MapUtil.get(rulesMap, "rules");
				if(BeanUtils.isEmpty(rulesObject)){
					// For example, {id:"c1", type:RULE, rules:{rules:[]}} maps c1 to {type:RULE,
					// value:""} with no "rules" key.
					condition.put("value", "");
					conditionMap.put(MapUtil.get(o, "id", String.class, ""), condition);
					continue;
				}
				String rules = JacksonUtil.toJsonString(rulesMap);
				condition.put("rules", rules);

				ScriptBuilderFactory factory=new ScriptBuilderFactory();
		        ScriptBuilder builder=factory.builder();
				ScriptQueryResult result;
		        try {
					result = builder.build(rules, expand);
				} catch (Exception e) {
					throw new BaseException(e);
				}
				// The compiled query becomes the branch expression stored as "value".
				condition.put("value", result.getQuery());
			}else{
				// Non-rule conditions copy their literal value, defaulting to "", and carry no
				// "type" entry.
				condition.put("value",MapUtil.getString(o, "value", ""));
			}
			conditionMap.put(MapUtil.get(o, "id", String.class, ""), condition);
		}
		return conditionMap;
	}

	/**
	 * Starts a plugin description map whose only entry is pluginType; callers add the remaining
	 * fields.
	 */
	public static Map<String, Object> createPluginMap(String pluginType) {
		Map<String, Object> pluginMap = new HashMap<>();
		pluginMap.put("pluginType", pluginType);
		return pluginMap;
	}
}

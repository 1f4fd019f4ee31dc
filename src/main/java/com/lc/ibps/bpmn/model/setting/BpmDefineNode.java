/*
 * Mutable holder for one node's settings: id, type and name, plus lists of scripts, buttons,
 * attributes, jump rules, reminders, triggered flows and privileges, and the form, sign rule and
 * call-activity settings. Users and copy notifications stay raw JSON strings and conditions an
 * untyped map, so parsing them is left to whoever reads this object. All fields start null, the
 * lists included, so callers must handle null as well as empty.
 */
package com.lc.ibps.bpmn.model.setting;

import java.util.List;
import java.util.Map;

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

/** Settings of one node as read from the designer's settings JSON. */
public class BpmDefineNode {

	private String id;
	/**
	 * A plain string rather than NodeType, so no type check happens when it is set.
	 */
	private String nodeType;
	private String nodeName;
	private List<UserScript> scripts;
	private List<Button> buttons;
	private List<Attribute> attributes;
	/** JSON array of the user assignment rules. */
	private String users;
	private IExtForm form;
	private List<IJumpRule> jumpRules;
	private List<IReminderDef> reminders;
	private List<ITrigerFlow> trigerFlows;
	/** JSON array of the copy notifications. */
	private String procNotify;
	private SignRule signRule;
	private List<PrivilegeItem> privileges;
	/** Condition id (outgoing node) to {type, rules, value}. */
	private Map<String, Object> conditions;
	/**
	 * Kept as an unparsed string, like users and procNotify.
	 */
	private String pluginJson;
	private CallActivityNodeDefine callActivity;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNodeType() {
		return nodeType;
	}

	public void setNodeType(String nodeType) {
		this.nodeType = nodeType;
	}

	public String getNodeName() {
		return nodeName;
	}

	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	public List<UserScript> getScripts() {
		return scripts;
	}

	/**
	 * Setters store the reference they are given without copying, so later changes to a passed
	 * list or map show through here.
	 */
	public void setScripts(List<UserScript> scripts) {
		this.scripts = scripts;
	}

	public List<Button> getButtons() {
		return buttons;
	}

	public void setButtons(List<Button> buttons) {
		this.buttons = buttons;
	}

	public List<Attribute> getAttributes() {
		return attributes;
	}

	public void setAttributes(List<Attribute> attributes) {
		this.attributes = attributes;
	}

	/**
	 * Returns the raw JSON array text, null when it was never set.
	 */
	public String getUsers() {
		return users;
	}

	public void setUsers(String users) {
		this.users = users;
	}

	public IExtForm getForm() {
		return form;
	}

	public void setForm(IExtForm form) {
		this.form = form;
	}

	public List<IJumpRule> getJumpRules() {
		return jumpRules;
	}

	public void setJumpRules(List<IJumpRule> jumpRules) {
		this.jumpRules = jumpRules;
	}

	public List<IReminderDef> getReminders() {
		return reminders;
	}

	public void setReminders(List<IReminderDef> reminders) {
		this.reminders = reminders;
	}

	public List<ITrigerFlow> getTrigerFlows() {
		return trigerFlows;
	}

	public void setTrigerFlows(List<ITrigerFlow> trigerFlows) {
		this.trigerFlows = trigerFlows;
	}

	public String getProcNotify() {
		return procNotify;
	}

	public void setProcNotify(String procNotify) {
		this.procNotify = procNotify;
	}

	public SignRule getSignRule() {
		return signRule;
	}

	public void setSignRule(SignRule signRule) {
		this.signRule = signRule;
	}

	public List<PrivilegeItem> getPrivileges() {
		return privileges;
	}

	public void setPrivileges(List<PrivilegeItem> privileges) {
		this.privileges = privileges;
	}

	public Map<String, Object> getConditions() {
		return conditions;
	}

	public void setConditions(Map<String, Object> conditions) {
		this.conditions = conditions;
	}

	public String getPluginJson() {
		return pluginJson;
	}

	public void setPluginJson(String pluginJson) {
		this.pluginJson = pluginJson;
	}

	public CallActivityNodeDefine getCallActivity() {
		return callActivity;
	}

	public void setCallActivity(CallActivityNodeDefine callActivity) {
		this.callActivity = callActivity;
	}
}

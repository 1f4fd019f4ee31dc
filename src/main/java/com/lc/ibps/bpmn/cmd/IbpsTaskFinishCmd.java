/*
 * Mutable command for one task completion. It records the task and instance, the acting user, the
 * action name, an opinion, an optional destination, and the submitted form and business data.
 * Three maps are created with the object and never replaced: variables for the engine, transitVars
 * as a key-value side channel, and bpmIdentities for executors chosen per node id. Setters store
 * values as given. getBoInstMap parses busData again on every call.
 */
package com.lc.ibps.bpmn.cmd;

import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.api.cmd.TaskFinishCmd;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Command that finishes a task: who acts, how, with which form data and settings.
 */
public class IbpsTaskFinishCmd implements TaskFinishCmd {
	private String taskId;
	private String instId;
	private String actionName;
	private String curUser;
	private String opinion;
	private String destination;
	/** JSON [{nodeId, executors:[{id,name,type,groupType}]}]. */
	private String nodeUsers;
	/** pair, table, instance or pk. */
	private String dataMode;
	private String businessKey;
	private String busData;
	private String tenantId;
	private String optIp;
	/**
	 * Boxed, so it reads null rather than 0 when never set.
	 */
	private Integer version;
	private String formOptions;
	/**
	 * False unless set, so form validation is not skipped by default.
	 */
	private boolean skipFormValidation;
	/**
	 * Stored by reference without copying and null until set; the same holds for informSetting.
	 */
	private Map<String, Object> addSignatureSetting;
	private Map<String, Object> informSetting;
	/**
	 * Final and created with the object, so getVariables never returns null, and writes into the
	 * returned map change the command itself.
	 */
	private final Map<String, Object> variables = new HashMap<>();
	private final Map<String, Object> transitVars = new HashMap<>();
	/**
	 * Keyed by node id; each list grows only through addBpmIdentity or direct writes to the
	 * returned map.
	 */
	private final Map<String, List<BpmIdentity>> bpmIdentities = new HashMap<>();

	@Override
	public Map<String, Object> getTransitVars() {
		// Returns the live map, not a copy.
		return transitVars;
	}

	@Override
	public Object getTransitVars(String key) {
		// Gives null both for a missing key and for a key stored with a null value, because
		// HashMap allows null values.
		return transitVars.get(key);
	}

	@Override
	public void addTransitVars(String key, Object value) {
		// Replaces any earlier value stored under the same key.
		transitVars.put(key, value);
	}

	/** Form variables, handed to the engine when the task completes. */
	public Map<String, Object> getVariables() {
		return variables;
	}

	public Object getVariable(String name) {
		return variables.get(name);
	}

	public void addVariable(String name, Object value) {
		// Overwrites an earlier variable of the same name; removeVariable on an absent name does
		// nothing.
		variables.put(name, value);
	}

	public void removeVariable(String name) {
		variables.remove(name);
	}

	@Override
	public Map<String, List<BpmIdentity>> getBpmIdentities() {
		return bpmIdentities;
	}

	public void addBpmIdentity(String nodeId, BpmIdentity identity) {
		// Creates the node's list on first use, so two identities added for node N1 end up in one
		// list of size 2, in insertion order.
		bpmIdentities.computeIfAbsent(nodeId, k -> new ArrayList<>()).add(identity);
	}

	/** The submitted business data as a map, for rule scripts. */
	public Map<String, Object> getBoInstMap() {
		// Null or blank busData gives a new empty map; otherwise the JSON is parsed afresh, so
		// edits to the returned map are not kept in the command.
		return StringUtil.isBlank(busData) ? new HashMap<>() : JacksonUtil.toMap(busData);
	}

	@Override
	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	@Override
	public String getInstId() {
		return instId;
	}

	public void setInstId(String instId) {
		this.instId = instId;
	}

	@Override
	public String getActionName() {
		return actionName;
	}

	public void setActionName(String actionName) {
		this.actionName = actionName;
	}

	@Override
	public String getCurUser() {
		return curUser;
	}

	public void setCurUser(String curUser) {
		this.curUser = curUser;
	}

	public String getOpinion() {
		return opinion;
	}

	public void setOpinion(String opinion) {
		this.opinion = opinion;
	}

	@Override
	public String getDestination() {
		return destination;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}

	public String getNodeUsers() {
		return nodeUsers;
	}

	public void setNodeUsers(String nodeUsers) {
		this.nodeUsers = nodeUsers;
	}

	public String getDataMode() {
		return dataMode;
	}

	public void setDataMode(String dataMode) {
		this.dataMode = dataMode;
	}

	@Override
	public String getBusinessKey() {
		return businessKey;
	}

	public void setBusinessKey(String businessKey) {
		this.businessKey = businessKey;
	}

	public String getBusData() {
		return busData;
	}

	public void setBusData(String busData) {
		this.busData = busData;
	}

	public String getTenantId() {
		return tenantId;
	}

	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}

	public String getOptIp() {
		return optIp;
	}

	public void setOptIp(String optIp) {
		this.optIp = optIp;
	}

	public Integer getVersion() {
		return version;
	}

	public void setVersion(Integer version) {
		this.version = version;
	}

	public String getFormOptions() {
		return formOptions;
	}

	public void setFormOptions(String formOptions) {
		this.formOptions = formOptions;
	}

	public boolean isSkipFormValidation() {
		return skipFormValidation;
	}

	public void setSkipFormValidation(boolean skipFormValidation) {
		this.skipFormValidation = skipFormValidation;
	}

	public Map<String, Object> getAddSignatureSetting() {
		return addSignatureSetting;
	}

	public void setAddSignatureSetting(Map<String, Object> addSignatureSetting) {
		this.addSignatureSetting = addSignatureSetting;
	}

	public Map<String, Object> getInformSetting() {
		return informSetting;
	}

	public void setInformSetting(Map<String, Object> informSetting) {
		this.informSetting = informSetting;
	}
}

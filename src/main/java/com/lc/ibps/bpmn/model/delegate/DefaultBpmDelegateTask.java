/*
 * Adapts an engine DelegateTask to BpmDelegateTask, forwarding ids, names, assignee and variables
 * straight to it. getVariableString converts any stored value with toString and keeps null as
 * null. getExecutors resolves who should handle the node by passing a copy of the task's variables
 * to BpmIdentityService.
 */
package com.lc.ibps.bpmn.model.delegate;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateTask;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.api.service.BpmIdentityService;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.activiti.engine.delegate.DelegateTask;

/**
 * The engine's task seen as a BpmDelegateTask.
 */
public class DefaultBpmDelegateTask implements BpmDelegateTask {
	private final DelegateTask task;

	public DefaultBpmDelegateTask(DelegateTask task) {
		this.task = task;
	}

	@Override
	public String getId() {
		return task.getId();
	}

	@Override
	public String getName() {
		return task.getName();
	}

	@Override
	public String getTaskDefinitionKey() {
		return task.getTaskDefinitionKey();
	}

	@Override
	public String getProcessInstanceId() {
		return task.getProcessInstanceId();
	}

	@Override
	public String getExecutionId() {
		return task.getExecutionId();
	}

	@Override
	public String getBpmnDefId() {
		return task.getProcessDefinitionId();
	}

	@Override
	public Date getCreateTime() {
		return task.getCreateTime();
	}

	@Override
	public void setAssignee(String assignee) {
		task.setAssignee(assignee);
	}

	@Override
	public Object getVariable(String name) {
		return task.getVariable(name);
	}

	@Override
	public String getVariableString(String name) {
		// For example, an Integer 5 gives "5", and an unset variable gives null rather than
		// "null".
		Object value = task.getVariable(name);
		return value == null ? null : value.toString();
	}

	@Override
	public Map<String, Object> getVariables() {
		return task.getVariables();
	}

	@Override
	public void setVariable(String name, Object value) {
		task.setVariable(name, value);
	}

	@Override
	public void removeVariable(String name) {
		task.removeVariable(name);
	}

	/** From the user rules of the node in the instance's own definition, with the task's variables. */
	@Override
	public List<BpmIdentity> getExecutors() {
		// The flag is put into a copy, so it never reaches the task's variables through this map.
		Map<String, Object> vars = new HashMap<>(getVariables());
		vars.put("isCrateInstance_", true);
		// startUser and instanceId_ are read through getVariableString, so either is null when
		// unset; the task definition key names the node.
		return AppUtil.getBean(BpmIdentityService.class).findByDefIdNodeIdData(vars, getVariableString("startUser"), null,
				getVariableString("instanceId_"), getTaskDefinitionKey(), false, false);
	}
}

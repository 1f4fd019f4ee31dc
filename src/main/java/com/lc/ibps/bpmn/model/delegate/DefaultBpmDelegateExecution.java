/*
 * Adapts an engine DelegateExecution to BpmDelegateExecution by forwarding each call to it, except
 * the node name, which is given at construction. Reads are made at call time against the live
 * execution rather than a snapshot.
 */
package com.lc.ibps.bpmn.model.delegate;

import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateExecution;

import java.util.Map;

import org.activiti.engine.delegate.DelegateExecution;

/**
 * The engine's execution seen as a BpmDelegateExecution.
 */
public class DefaultBpmDelegateExecution implements BpmDelegateExecution {
	private final DelegateExecution execution;
	private final String nodeName;

	public DefaultBpmDelegateExecution(DelegateExecution execution, String nodeName) {
		this.execution = execution;
		this.nodeName = nodeName;
	}

	@Override
	public String getId() {
		return execution.getId();
	}

	@Override
	public String getProcessInstanceId() {
		return execution.getProcessInstanceId();
	}

	@Override
	public String getBpmnDefId() {
		// The engine's process definition id is what this interface calls the BPMN definition id.
		return execution.getProcessDefinitionId();
	}

	@Override
	public String getNodeId() {
		// Read at call time, so it follows the execution as it moves to another activity.
		return execution.getCurrentActivityId();
	}

	@Override
	public String getNodeName() {
		return nodeName;
	}

	@Override
	public Object getVariable(String name) {
		return execution.getVariable(name);
	}

	@Override
	public Map<String, Object> getVariables() {
		return execution.getVariables();
	}
}

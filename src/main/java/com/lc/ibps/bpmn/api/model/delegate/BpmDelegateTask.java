package com.lc.ibps.bpmn.api.model.delegate;

import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * A user task the engine is creating or completing.
 */
public interface BpmDelegateTask {

	/** Engine task id. */
	String getId();

	String getName();

	/** Node id. */
	String getTaskDefinitionKey();

	String getProcessInstanceId();

	String getExecutionId();

	/** Engine process definition id. */
	String getBpmnDefId();

	Date getCreateTime();

	void setAssignee(String assignee);

	Object getVariable(String name);

	String getVariableString(String name);

	Map<String, Object> getVariables();

	void setVariable(String name, Object value);

	void removeVariable(String name);

	/** Executors of the node, calculated from its user rules. */
	List<BpmIdentity> getExecutors();
}

package com.lc.ibps.bpmn.api.model.delegate;

import java.util.Map;

/**
 * An execution of the engine at an automatic node (service or script task).
 */
public interface BpmDelegateExecution {

	String getId();

	String getProcessInstanceId();

	/** Engine process definition id. */
	String getBpmnDefId();

	/** Node id. */
	String getNodeId();

	String getNodeName();

	Object getVariable(String name);

	Map<String, Object> getVariables();
}

package com.lc.ibps.bpmn.api.nat.task;

import java.util.Map;

/**
 * The engine's tasks.
 */
public interface NatTaskService {

	Object getVariable(String taskId, String name);

	/** A modifiable copy of the variables visible from the task. */
	Map<String, Object> getVariables(String taskId);

	/** Completes the task with the variables; a non-blank destination replaces its outgoing flows for this step. */
	void completeTask(String taskId, String destination, Map<String, Object> variables);
}

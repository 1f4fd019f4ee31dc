package com.lc.ibps.bpmn.api.service;

import com.lc.ibps.bpmn.api.cmd.TaskFinishCmd;

/**
 * Carries out an action (agree, oppose, inform …) on a task.
 */
public interface BpmTaskActionService {

	void finishTask(TaskFinishCmd cmd);
}

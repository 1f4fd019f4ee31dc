package com.lc.ibps.bpmn.api.event;

import com.lc.ibps.bpmn.api.cmd.TaskFinishCmd;

/**
 * What BpmDoNextService works on before and after a task is completed.
 */
public class DoNextModel {
	private final TaskFinishCmd taskFinishCmd;

	public DoNextModel(TaskFinishCmd taskFinishCmd) {
		this.taskFinishCmd = taskFinishCmd;
	}

	public TaskFinishCmd getTaskFinishCmd() {
		return taskFinishCmd;
	}
}

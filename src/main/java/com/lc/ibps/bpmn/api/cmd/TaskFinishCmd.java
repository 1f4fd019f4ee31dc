package com.lc.ibps.bpmn.api.cmd;

/**
 * Command that finishes a task.
 */
public interface TaskFinishCmd extends ActionCmd {

	String getTaskId();

	String getActionName();

	String getCurUser();
}

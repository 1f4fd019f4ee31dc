package com.lc.ibps.bpmn.api.plugin.session;

import com.lc.ibps.bpmn.api.cmd.TaskFinishCmd;

/**
 * What a task action handler works on.
 */
public interface TaskActionPluginSession {

	TaskFinishCmd getTaskFinishCmd();
}

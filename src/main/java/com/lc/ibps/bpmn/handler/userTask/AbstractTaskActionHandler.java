package com.lc.ibps.bpmn.handler.userTask;

import com.lc.ibps.bpmn.api.constant.ActionType;
import com.lc.ibps.bpmn.api.plugin.define.ITaskActionHandlerDefine;
import com.lc.ibps.bpmn.api.plugin.session.TaskActionPluginSession;

/**
 * A task action; BpmTaskActionService picks the handler bean by its action type and runs the pre
 * step, the completion of the task (when asked for) and the after step.
 */
public abstract class AbstractTaskActionHandler {

	public abstract boolean isNeedCompleteTask();

	public abstract void preActionHandler(TaskActionPluginSession pluginSession, ITaskActionHandlerDefine def);

	public abstract void afterActionHandler(TaskActionPluginSession pluginSession, ITaskActionHandlerDefine def, String curUser);

	public abstract ActionType getActionType();
}

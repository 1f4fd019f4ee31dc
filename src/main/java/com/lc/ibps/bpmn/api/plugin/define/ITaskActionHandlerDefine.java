package com.lc.ibps.bpmn.api.plugin.define;

/**
 * The action a task action handler was chosen for.
 */
public interface ITaskActionHandlerDefine {

	String getName();
}

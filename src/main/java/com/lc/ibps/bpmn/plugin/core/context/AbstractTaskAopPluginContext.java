/*
 * Base for task AOP plugin contexts that only holds the ITaskAopPluginDefine given to
 * setTaskAopPluginDef. It is null until set, and nothing here parses or checks it.
 */
package com.lc.ibps.bpmn.plugin.core.context;

import com.lc.ibps.bpmn.api.plugin.context.ITaskAopPluginContext;
import com.lc.ibps.bpmn.api.plugin.def.ITaskAopPluginDefine;

/**
 * 任务AOP插件上下文的基类。
 */
public abstract class AbstractTaskAopPluginContext implements ITaskAopPluginContext {
	private static final long serialVersionUID = 1L;

	private ITaskAopPluginDefine taskAopPluginDef;

	public ITaskAopPluginDefine getTaskAopPluginDef() {
		return taskAopPluginDef;
	}

	public void setTaskAopPluginDef(ITaskAopPluginDefine taskAopPluginDef) {
		this.taskAopPluginDef = taskAopPluginDef;
	}
}

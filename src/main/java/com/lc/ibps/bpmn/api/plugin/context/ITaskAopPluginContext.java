package com.lc.ibps.bpmn.api.plugin.context;

/**
 * 任务AOP插件上下文。
 */
public interface ITaskAopPluginContext extends IPluginContext {
}

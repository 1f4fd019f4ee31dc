/*
 * Plugin context for processes or nodes that also exposes a plugin definition.
 */
package com.lc.ibps.bpmn.api.plugin.context;

import com.lc.ibps.bpmn.api.plugin.define.IBpmPluginDefine;

/**
 * 流程、节点插件上下文。
 */
public interface IBpmPluginContext extends IPluginContext {

	IBpmPluginDefine getBpmPluginDefine();
}

/*
 * Treats the node's first plugin context as the task's plugin; both lookups return null when the
 * node has no plugin contexts.
 */
package com.lc.ibps.bpmn.api.model.node;

import com.lc.ibps.bpmn.api.plugin.context.IBpmPluginContext;
import com.lc.ibps.bpmn.api.plugin.define.IBpmPluginDefine;

/**
 * 自动任务节点（服务、接收、发送、脚本任务）：由其插件执行。
 */
public class AutoTaskDefine extends BaseNodeDefine {
	private static final long serialVersionUID = 1L;

	public IBpmPluginContext getAutoTaskBpmPluginContext() {
		return getBpmPluginContextList().isEmpty() ? null : getBpmPluginContextList().get(0);
	}

	public IBpmPluginDefine getAutoTaskBpmPluginDefine() {
		IBpmPluginContext context = getAutoTaskBpmPluginContext();
		// A context whose plugin define is null also yields null here.
		return context == null ? null : context.getBpmPluginDefine();
	}
}

/*
 * Immutable holder of the procNotify plugin's JSON text, taken unchanged from the element and not
 * parsed here.
 */
package com.lc.ibps.bpmn.plugin.execution.procnotify.def;

import com.lc.ibps.bpmn.api.plugin.define.IBpmPluginDefine;

/**
 * 抄送通知插件定义：插件元素里的 JSON 配置。
 */
public class ProcNotifyPluginDefine implements IBpmPluginDefine {
	private static final long serialVersionUID = 1L;

	private final String json;

	public ProcNotifyPluginDefine(String json) {
		this.json = json;
	}

	public String getJson() {
		return json;
	}
}

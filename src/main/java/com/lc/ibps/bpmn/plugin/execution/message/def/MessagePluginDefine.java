/*
 * Immutable holder of a message plugin's JSON text, kept exactly as taken from the element,
 * neither parsed nor checked here.
 */
package com.lc.ibps.bpmn.plugin.execution.message.def;

import com.lc.ibps.bpmn.api.plugin.define.IBpmPluginDefine;

/**
 * 消息（接收、发送任务）插件定义：插件元素里的 JSON 配置。
 */
public class MessagePluginDefine implements IBpmPluginDefine {
	private static final long serialVersionUID = 1L;

	private final String json;

	public MessagePluginDefine(String json) {
		this.json = json;
	}

	public String getJson() {
		return json;
	}
}

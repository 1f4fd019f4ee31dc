/*
 * Keeps a service plugin's JSON configuration as one final string that is neither parsed nor
 * validated.
 */
package com.lc.ibps.bpmn.plugin.execution.services.def;

import com.lc.ibps.bpmn.api.plugin.define.IBpmPluginDefine;

/**
 * 服务任务插件定义：插件元素里的 JSON 配置。
 */
public class ServicePluginDefine implements IBpmPluginDefine {
	private static final long serialVersionUID = 1L;

	private final String json;

	public ServicePluginDefine(String json) {
		this.json = json;
	}

	public String getJson() {
		return json;
	}
}

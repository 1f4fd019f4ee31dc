/*
 * Spring prototype bean for the service plugin, so each lookup gets a new instance. Its parse
 * turns the element's trimmed text into a ServicePluginDefine.
 */
package com.lc.ibps.bpmn.plugin.execution.services.context;

import com.lc.ibps.bpmn.api.plugin.define.IBpmPluginDefine;
import com.lc.ibps.bpmn.plugin.core.context.AbstractBpmPluginContext;
import com.lc.ibps.bpmn.plugin.execution.services.def.ServicePluginDefine;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;
import org.w3c.dom.Element;

/**
 * 服务任务插件上下文，元素 &lt;service&gt;，其文本为 JSON 配置。
 */
@Component("servicePluginContext")
@Scope("prototype")
public class ServicePluginContext extends AbstractBpmPluginContext {
	private static final long serialVersionUID = 1L;

	@Override
	public IBpmPluginDefine parse(Element element) {
		return new ServicePluginDefine(text(element));
	}

	public String getJson() {
		// Null until setBpmPluginDefine stores a definition; otherwise it returns the exact
		// trimmed element text.
		ServicePluginDefine define = (ServicePluginDefine) getBpmPluginDefine();
		return define == null ? null : define.getJson();
	}
}

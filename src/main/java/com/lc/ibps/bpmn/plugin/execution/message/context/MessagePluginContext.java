/*
 * Spring prototype bean for the message plugin, so each lookup yields a separate context. parse
 * wraps the element's trimmed text in a MessagePluginDefine, and getJson reads that text back once
 * the definition has been stored.
 */
package com.lc.ibps.bpmn.plugin.execution.message.context;

import com.lc.ibps.bpmn.api.plugin.define.IBpmPluginDefine;
import com.lc.ibps.bpmn.plugin.core.context.AbstractBpmPluginContext;
import com.lc.ibps.bpmn.plugin.execution.message.def.MessagePluginDefine;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;
import org.w3c.dom.Element;

/**
 * 消息（接收、发送任务）插件上下文，元素 &lt;message&gt;，其文本为 JSON 配置。
 */
@Component("messagePluginContext")
@Scope("prototype")
public class MessagePluginContext extends AbstractBpmPluginContext {
	private static final long serialVersionUID = 1L;

	@Override
	public IBpmPluginDefine parse(Element element) {
		return new MessagePluginDefine(text(element));
	}

	public String getJson() {
		// Returns null while no definition is stored; a stored define of another class makes this
		// cast throw.
		MessagePluginDefine define = (MessagePluginDefine) getBpmPluginDefine();
		return define == null ? null : define.getJson();
	}
}

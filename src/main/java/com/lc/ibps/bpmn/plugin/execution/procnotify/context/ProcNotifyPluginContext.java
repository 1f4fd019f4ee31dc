/*
 * Spring prototype bean for the procNotify plugin. parse wraps the element's trimmed text in a
 * ProcNotifyPluginDefine, and getJson returns that text from the definition stored through
 * setBpmPluginDefine.
 */
package com.lc.ibps.bpmn.plugin.execution.procnotify.context;

import com.lc.ibps.bpmn.api.plugin.define.IBpmPluginDefine;
import com.lc.ibps.bpmn.plugin.core.context.AbstractBpmPluginContext;
import com.lc.ibps.bpmn.plugin.execution.procnotify.def.ProcNotifyPluginDefine;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;
import org.w3c.dom.Element;

/**
 * 抄送通知插件上下文，元素 &lt;procNotify&gt;，其文本为 JSON 配置。
 */
@Component("procNotifyPluginContext")
@Scope("prototype")
public class ProcNotifyPluginContext extends AbstractBpmPluginContext {
	private static final long serialVersionUID = 1L;

	@Override
	public IBpmPluginDefine parse(Element element) {
		return new ProcNotifyPluginDefine(text(element));
	}

	public String getJson() {
		// Null until a definition is stored; a stored definition of another type makes the cast
		// throw ClassCastException.
		ProcNotifyPluginDefine define = (ProcNotifyPluginDefine) getBpmPluginDefine();
		return define == null ? null : define.getJson();
	}
}

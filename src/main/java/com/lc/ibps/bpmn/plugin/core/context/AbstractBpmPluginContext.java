/*
 * Base for plugin contexts that holds the definition set through setBpmPluginDefine and gives
 * subclasses the trimmed text of their XML element.
 */
package com.lc.ibps.bpmn.plugin.core.context;

import com.lc.ibps.bpmn.api.plugin.context.IBpmPluginContext;
import com.lc.ibps.bpmn.api.plugin.define.IBpmPluginDefine;

/**
 * 流程、节点插件上下文的基类：保存解析出的插件定义（随流程定义缓存）。
 */
public abstract class AbstractBpmPluginContext implements IBpmPluginContext {
	private static final long serialVersionUID = 1L;

	private IBpmPluginDefine bpmPluginDefine;

	@Override
	public IBpmPluginDefine getBpmPluginDefine() {
		return bpmPluginDefine;
	}

	public void setBpmPluginDefine(IBpmPluginDefine bpmPluginDefine) {
		this.bpmPluginDefine = bpmPluginDefine;
	}

	/** 插件元素的文本（JSON 配置）。 */
	protected static String text(org.w3c.dom.Element element) {
		// Trimming removes the indentation around the JSON; an element without text yields an
		// empty string.
		return element.getTextContent().trim();
	}
}

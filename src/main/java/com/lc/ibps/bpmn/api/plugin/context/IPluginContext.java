/*
 * Serializable plugin context whose parse method turns its own XML element into a plugin
 * definition.
 */
package com.lc.ibps.bpmn.api.plugin.context;

import com.lc.ibps.bpmn.api.plugin.define.IBpmPluginDefine;

import java.io.Serializable;

import org.w3c.dom.Element;

/**
 * 插件上下文：解析自己的XML元素（bean 名 = 元素名 + PluginContext，prototype）。
 */
public interface IPluginContext extends Serializable {

	IBpmPluginDefine parse(Element element);
}

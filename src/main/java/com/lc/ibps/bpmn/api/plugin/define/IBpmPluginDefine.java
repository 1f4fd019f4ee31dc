package com.lc.ibps.bpmn.api.plugin.define;

import java.io.Serializable;

/**
 * 插件定义（插件XML解析的结果）。
 */
public interface IBpmPluginDefine extends Serializable {
}

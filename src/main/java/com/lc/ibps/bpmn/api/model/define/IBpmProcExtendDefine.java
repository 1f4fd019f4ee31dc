/*
 * Exposes a definition's handler attributes and its bound business object definition.
 */
package com.lc.ibps.bpmn.api.model.define;

import com.lc.ibps.bpmn.api.model.node.ProcBoDefine;

import java.io.Serializable;

/**
 * 流程扩展定义。
 */
public interface IBpmProcExtendDefine extends Serializable {

	BpmDefineAttributes getExtendAttributes();

	ProcBoDefine getBoDefine();
}

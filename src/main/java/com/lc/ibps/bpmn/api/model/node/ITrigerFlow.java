/*
 * Triggered flow of a node; the only operation it exposes replaces its parameter list.
 */
package com.lc.ibps.bpmn.api.model.node;

import java.io.Serializable;
import java.util.List;

/**
 * 节点触发流程定义。
 */
public interface ITrigerFlow extends Serializable {

	void setParams(List<ITrigerParam> params);
}

/*
 * Read-only view of one variable: key, name, data type, default as a string, and node id.
 */
package com.lc.ibps.bpmn.api.model.define;

import java.io.Serializable;

/**
 * 流程变量定义。
 */
public interface IBpmVariableDefine extends Serializable {

	String getKey();

	String getName();

	String getDataType();

	String getDefaultVal();

	String getNodeId();
}

/*
 * Immutable definition of one process variable: its key, display name, data type, default value as
 * text and the id of the node it belongs to. All values are set once by the constructor and only
 * read afterwards; nothing here checks or converts them.
 */
package com.lc.ibps.bpmn.model.define;

import com.lc.ibps.bpmn.api.model.define.IBpmVariableDefine;

/**
 * 流程变量定义（&lt;bpm:var key= name= dataType= defaultVal=/&gt;，在流程或节点的 &lt;bpm:vars&gt; 里）。
 */
public class BpmVariableDefine implements IBpmVariableDefine {
	private static final long serialVersionUID = 1L;

	private final String key;
	private final String name;
	private final String dataType;
	/**
	 * Kept as a string whatever dataType says.
	 */
	private final String defaultVal;
	private final String nodeId;

	public BpmVariableDefine(String key, String name, String dataType, String defaultVal, String nodeId) {
		this.key = key;
		this.name = name;
		this.dataType = dataType;
		this.defaultVal = defaultVal;
		this.nodeId = nodeId;
	}

	@Override
	public String getKey() {
		return key;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getDataType() {
		return dataType;
	}

	@Override
	public String getDefaultVal() {
		return defaultVal;
	}

	@Override
	public String getNodeId() {
		return nodeId;
	}
}

/*
 * Describes a process started from a node: the node id, the action it reacts to, the key of the
 * flow to start, and TrigerParams mapping values into that flow. All values are plain strings, and
 * nothing here checks that the key or action exists.
 */
package com.lc.ibps.bpmn.core.bpmdef;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * 节点触发流程设置。
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "trigerFlow", propOrder = { "id", "nodeId", "action", "trigerFlowKey", "trigerParams" })
public class TrigerFlow {

	protected String id;
	protected String nodeId;
	protected String action;
	protected String trigerFlowKey;
	// Null means no trigerParams element and therefore no parameter mapping.
	protected TrigerParams trigerParams;

	public String getId() {
		return id;
	}

	public void setId(String value) {
		this.id = value;
	}

	public String getNodeId() {
		return nodeId;
	}

	public void setNodeId(String value) {
		this.nodeId = value;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String value) {
		this.action = value;
	}

	public String getTrigerFlowKey() {
		return trigerFlowKey;
	}

	public void setTrigerFlowKey(String value) {
		this.trigerFlowKey = value;
	}

	public TrigerParams getTrigerParams() {
		return trigerParams;
	}

	public void setTrigerParams(TrigerParams value) {
		this.trigerParams = value;
	}
}

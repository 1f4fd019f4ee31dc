/*
 * Stand-in for the event model of the customised process engine (not in the public Activiti jar):
 * a joining gateway whose incoming branches have all arrived. A plain data class; the customised engine put it into the command's transit variables.
 */
package org.activiti.engine.impl.entity;

import java.io.Serializable;

public class GatewayMetJoinEventModel implements Serializable {
	private static final long serialVersionUID = 1L;

	/** "ParallelMultiInstanceEnd" when a parallel multi-instance node ends here. */
	private final String flag;
	private final String nodeType;
	private final String nodeId;

	public GatewayMetJoinEventModel(String flag, String nodeType, String nodeId) {
		this.flag = flag;
		this.nodeType = nodeType;
		this.nodeId = nodeId;
	}

	public String getFlag() {
		return flag;
	}

	public String getNodeType() {
		return nodeType;
	}

	public String getNodeId() {
		return nodeId;
	}
}

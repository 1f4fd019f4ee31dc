/*
 * Stand-in for the event model of the customised process engine (not in the public Activiti jar):
 * the start or end of a sub-process. A plain data class; the customised engine put it into the
 * command's transit variables.
 */
package org.activiti.engine.impl.entity;

import java.io.Serializable;

public class SubProcessStartOrEndEventModel implements Serializable {
	private static final long serialVersionUID = 1L;

	/** Node type key of the synthetic gateway, containing "Start" for a start. */
	private final String nodeType;
	private final String nodeId;

	public SubProcessStartOrEndEventModel(String nodeType, String nodeId) {
		this.nodeType = nodeType;
		this.nodeId = nodeId;
	}

	public String getNodeType() {
		return nodeType;
	}

	public String getNodeId() {
		return nodeId;
	}
}

/*
 * Bean for one execution step: the process instance and its parent, the definition, the node and
 * its type, a taskId, status, exerId and targetNode, a Short join flag, and a list of source
 * BpmExecPo records. Because the list holds this same class, records can form chains that callers
 * walk by following srcExecList from one record to the next.
 */
package com.lc.ibps.bpmn.persistence.entity;

import com.lc.ibps.base.framework.persistence.entity.AbstractPo;
import java.util.List;

public class BpmExecPo extends AbstractPo<String> {
	private static final long serialVersionUID = 1L;

	/**
	 * Named values for status; setStatus takes any String and never checks it against these, so a
	 * misspelled status is stored silently.
	 */
	public static final String EXEC_STATUS_INIT = "init";
	public static final String EXEC_STATUS_COMPLETE = "complete";
	public static final String EXEC_STATUS_CANCEL = "cancel";

	private String procInstId;
	private String parentProcInstId;
	private String procDefId;
	private String nodeId;
	private String nodeType;
	private String taskId;
	private String status;
	private String exerId;
	private String targetNode;
	/**
	 * Boxed Short, null until set; unboxing it on a fresh instance throws a NullPointerException.
	 */
	private Short isGatewayMetjoin;
	/**
	 * Holds BpmExecPo objects by reference; nothing here stops an entry from pointing back at this
	 * object, so a recursive walk over it can loop unless the data has no cycles.
	 */
	private List<BpmExecPo> srcExecList;

	public String getProcInstId() { return procInstId; }
	public void setProcInstId(String procInstId) { this.procInstId = procInstId; }
	public String getParentProcInstId() { return parentProcInstId; }
	public void setParentProcInstId(String parentProcInstId) { this.parentProcInstId = parentProcInstId; }
	public String getProcDefId() { return procDefId; }
	public void setProcDefId(String procDefId) { this.procDefId = procDefId; }
	public String getNodeId() { return nodeId; }
	public void setNodeId(String nodeId) { this.nodeId = nodeId; }
	public String getNodeType() { return nodeType; }
	public void setNodeType(String nodeType) { this.nodeType = nodeType; }
	public String getTaskId() { return taskId; }
	public void setTaskId(String taskId) { this.taskId = taskId; }
	public String getStatus() { return status; }
	public void setStatus(String status) { this.status = status; }
	public String getExerId() { return exerId; }
	public void setExerId(String exerId) { this.exerId = exerId; }
	public String getTargetNode() { return targetNode; }
	public void setTargetNode(String targetNode) { this.targetNode = targetNode; }
	public Short getIsGatewayMetjoin() { return isGatewayMetjoin; }
	public void setIsGatewayMetjoin(Short isGatewayMetjoin) { this.isGatewayMetjoin = isGatewayMetjoin; }
	public List<BpmExecPo> getSrcExecList() { return srcExecList; }
	public void setSrcExecList(List<BpmExecPo> srcExecList) { this.srcExecList = srcExecList; }
}

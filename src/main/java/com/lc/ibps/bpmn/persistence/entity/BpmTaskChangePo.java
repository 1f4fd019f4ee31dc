/*
 * Persistent record, keyed by a String id through AbstractPo, that ties a task id and a process
 * instance id to an owner id, an executor id and a status string. Every setter stores its value as
 * given, with no checks or defaults, so nulls pass through unchanged.
 */
package com.lc.ibps.bpmn.persistence.entity;

import com.lc.ibps.base.framework.persistence.entity.AbstractPo;

public class BpmTaskChangePo extends AbstractPo<String> {
	private static final long serialVersionUID = 1L;

	private String taskId;
	private String procInstId;
	private String ownerId;
	private String executorId;
	private String status;

	public String getTaskId() { return taskId; }
	public void setTaskId(String taskId) { this.taskId = taskId; }
	public String getProcInstId() { return procInstId; }
	public void setProcInstId(String procInstId) { this.procInstId = procInstId; }
	public String getOwnerId() { return ownerId; }
	public void setOwnerId(String ownerId) { this.ownerId = ownerId; }
	public String getExecutorId() { return executorId; }
	public void setExecutorId(String executorId) { this.executorId = executorId; }
	public String getStatus() { return status; }
	public void setStatus(String status) { this.status = status; }
}

/*
 * Bean linking a taskId and a procInstId to an executor with a type, all Strings, beside the
 * inherited id. No check ties type to executor, so any pairing, nulls included, is stored as
 * given.
 */
package com.lc.ibps.bpmn.persistence.entity;

import com.lc.ibps.base.framework.persistence.entity.AbstractPo;

public class BpmTaskAssignPo extends AbstractPo<String> {
	private static final long serialVersionUID = 1L;

	private String taskId;
	private String procInstId;
	private String type;
	private String executor;

	public String getTaskId() { return taskId; }
	public void setTaskId(String taskId) { this.taskId = taskId; }
	public String getProcInstId() { return procInstId; }
	public void setProcInstId(String procInstId) { this.procInstId = procInstId; }
	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
	public String getExecutor() { return executor; }
	public void setExecutor(String executor) { this.executor = executor; }
}

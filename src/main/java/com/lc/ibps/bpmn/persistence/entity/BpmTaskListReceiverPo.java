/*
 * Persistent entity keyed by a String id through AbstractPo whose only own field is a task id.
 */
package com.lc.ibps.bpmn.persistence.entity;

import com.lc.ibps.base.framework.persistence.entity.AbstractPo;

public class BpmTaskListReceiverPo extends AbstractPo<String> {
	private static final long serialVersionUID = 1L;

	private String taskId;

	public String getTaskId() { return taskId; }
	public void setTaskId(String taskId) { this.taskId = taskId; }
}

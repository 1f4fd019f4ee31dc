/*
 * Persistent record, keyed by a String id through AbstractPo, that holds a task id together with
 * an instance id, subject and status. The instance values are stored here as given by the setters
 * rather than looked up, so they change only when set again.
 */
package com.lc.ibps.bpmn.persistence.entity;

import com.lc.ibps.base.framework.persistence.entity.AbstractPo;

public class BpmTaskInformPo extends AbstractPo<String> {
	private static final long serialVersionUID = 1L;

	private String instId;
	private String taskId;
	private String instSubject;
	private String instStatus;

	public String getInstId() { return instId; }
	public void setInstId(String instId) { this.instId = instId; }
	public String getTaskId() { return taskId; }
	public void setTaskId(String taskId) { this.taskId = taskId; }
	public String getInstSubject() { return instSubject; }
	public void setInstSubject(String instSubject) { this.instSubject = instSubject; }
	public String getInstStatus() { return instStatus; }
	public void setInstStatus(String instStatus) { this.instStatus = instStatus; }
}

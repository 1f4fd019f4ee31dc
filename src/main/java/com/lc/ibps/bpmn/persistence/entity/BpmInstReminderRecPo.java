/*
 * Bean for a reminder record: procDefId, taskId, procInstId, userId, a remindTime Date and a Short
 * remindType. It offers an empty constructor and a full one that sets every field at once, the
 * inherited id included.
 */
package com.lc.ibps.bpmn.persistence.entity;

import com.lc.ibps.base.framework.persistence.entity.AbstractPo;
import java.util.Date;

public class BpmInstReminderRecPo extends AbstractPo<String> {
	private static final long serialVersionUID = 1L;

	private String procDefId;
	private String taskId;
	private Date remindTime;
	private String userId;
	private String procInstId;
	private Short remindType;

	/**
	 * Leaves every field null, so the bean can be built first and then filled through setters.
	 */
	public BpmInstReminderRecPo() {
	}

	/**
	 * Assigns the inherited id field directly, so AbstractPo has to expose id to subclasses;
	 * arguments are stored as passed, so a null id or a shared Date reference is kept as is.
	 */
	public BpmInstReminderRecPo(String id, String procDefId, String taskId, Date remindTime, String userId, String procInstId, Short remindType) {
		this.id = id;
		this.procDefId = procDefId;
		this.taskId = taskId;
		this.remindTime = remindTime;
		this.userId = userId;
		this.procInstId = procInstId;
		this.remindType = remindType;
	}

	public String getProcDefId() { return procDefId; }
	public void setProcDefId(String procDefId) { this.procDefId = procDefId; }
	public String getTaskId() { return taskId; }
	public void setTaskId(String taskId) { this.taskId = taskId; }
	public Date getRemindTime() { return remindTime; }
	public void setRemindTime(Date remindTime) { this.remindTime = remindTime; }
	public String getUserId() { return userId; }
	public void setUserId(String userId) { this.userId = userId; }
	public String getProcInstId() { return procInstId; }
	public void setProcInstId(String procInstId) { this.procInstId = procInstId; }
	public Short getRemindType() { return remindType; }
	public void setRemindType(Short remindType) { this.remindType = remindType; }
}

/*
 * Bean for one approval entry, tied to a process definition, a process instance, supInstId, and
 * one task given by id, key and name, with qualfieds, auditor, auditorName, opinion, status and
 * two timestamps. All fields are nullable objects. The accessors copy nothing and validate
 * nothing, and BpmApproveHisPo reuses the whole field set by inheritance.
 */
package com.lc.ibps.bpmn.persistence.entity;

import com.lc.ibps.base.framework.persistence.entity.AbstractPo;
import java.util.Date;

public class BpmApprovePo extends AbstractPo<String> {
	private static final long serialVersionUID = 1L;

	private String procDefId;
	private String supInstId;
	private String procInstId;
	private String taskId;
	private String taskKey;
	private String taskName;
	/**
	 * qualfieds is a plain String; this class puts no format on it and never parses it.
	 */
	private String qualfieds;
	private String auditor;
	private String auditorName;
	private String opinion;
	private String status;
	/**
	 * Both Date fields are stored and returned by reference, so a caller that mutates a returned
	 * Date changes this entity; nothing here orders createTime before completeTime.
	 */
	private Date createTime;
	private Date completeTime;
	/**
	 * Boxed Integer, so it is null until set; a caller that unboxes it into an int on a fresh
	 * instance gets a NullPointerException.
	 */
	private Integer actionTypeTimes;

	public String getProcDefId() { return procDefId; }
	public void setProcDefId(String procDefId) { this.procDefId = procDefId; }
	public String getSupInstId() { return supInstId; }
	public void setSupInstId(String supInstId) { this.supInstId = supInstId; }
	public String getProcInstId() { return procInstId; }
	public void setProcInstId(String procInstId) { this.procInstId = procInstId; }
	public String getTaskId() { return taskId; }
	public void setTaskId(String taskId) { this.taskId = taskId; }
	public String getTaskKey() { return taskKey; }
	public void setTaskKey(String taskKey) { this.taskKey = taskKey; }
	public String getTaskName() { return taskName; }
	public void setTaskName(String taskName) { this.taskName = taskName; }
	public String getQualfieds() { return qualfieds; }
	public void setQualfieds(String qualfieds) { this.qualfieds = qualfieds; }
	public String getAuditor() { return auditor; }
	public void setAuditor(String auditor) { this.auditor = auditor; }
	public String getAuditorName() { return auditorName; }
	public void setAuditorName(String auditorName) { this.auditorName = auditorName; }
	public String getOpinion() { return opinion; }
	public void setOpinion(String opinion) { this.opinion = opinion; }
	public String getStatus() { return status; }
	public void setStatus(String status) { this.status = status; }
	public Date getCreateTime() { return createTime; }
	public void setCreateTime(Date createTime) { this.createTime = createTime; }
	public Date getCompleteTime() { return completeTime; }
	public void setCompleteTime(Date completeTime) { this.completeTime = completeTime; }
	public Integer getActionTypeTimes() { return actionTypeTimes; }
	public void setActionTypeTimes(Integer actionTypeTimes) { this.actionTypeTimes = actionTypeTimes; }
}

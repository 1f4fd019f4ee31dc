/*
 * Persistent task record, keyed by a String id through AbstractPo, that also serves as an
 * IBpmTask. Code working through the interface can read its task id, name, instance id, definition
 * id, bpmn instance id, node id and owner id. Subject, definition key and name, bpmn definition
 * id, execution id and create time have accessors here but no @Override, so only callers holding
 * the concrete type see them. Every accessor stores or returns the field as given.
 */
package com.lc.ibps.bpmn.persistence.entity;

import com.lc.ibps.base.framework.persistence.entity.AbstractPo;
import com.lc.ibps.bpmn.api.model.task.IBpmTask;
import java.util.Date;

public class BpmTaskPo extends AbstractPo<String> implements IBpmTask {
	private static final long serialVersionUID = 1L;

	private String taskId;
	private String name;
	private String subject;
	/**
	 * procInstId and bpmnInstId, like procDefId and bpmnDefId, are separate fields that nothing
	 * here keeps in step, so a caller that sets one of a pair must set the other itself.
	 */
	private String procInstId;
	private String procDefId;
	private String procDefKey;
	private String procDefName;
	private String bpmnInstId;
	private String bpmnDefId;
	private String execId;
	private String nodeId;
	private String ownerId;
	/**
	 * The Date is stored and returned by reference, so changing the object returned by
	 * getCreateTime changes this record.
	 */
	private Date createTime;

	@Override
	public String getTaskId() { return taskId; }
	public void setTaskId(String taskId) { this.taskId = taskId; }
	@Override
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getSubject() { return subject; }
	public void setSubject(String subject) { this.subject = subject; }
	@Override
	public String getProcInstId() { return procInstId; }
	public void setProcInstId(String procInstId) { this.procInstId = procInstId; }
	@Override
	public String getProcDefId() { return procDefId; }
	public void setProcDefId(String procDefId) { this.procDefId = procDefId; }
	public String getProcDefKey() { return procDefKey; }
	public void setProcDefKey(String procDefKey) { this.procDefKey = procDefKey; }
	public String getProcDefName() { return procDefName; }
	public void setProcDefName(String procDefName) { this.procDefName = procDefName; }
	@Override
	public String getBpmnInstId() { return bpmnInstId; }
	public void setBpmnInstId(String bpmnInstId) { this.bpmnInstId = bpmnInstId; }
	public String getBpmnDefId() { return bpmnDefId; }
	public void setBpmnDefId(String bpmnDefId) { this.bpmnDefId = bpmnDefId; }
	public String getExecId() { return execId; }
	public void setExecId(String execId) { this.execId = execId; }
	@Override
	public String getNodeId() { return nodeId; }
	public void setNodeId(String nodeId) { this.nodeId = nodeId; }
	@Override
	public String getOwnerId() { return ownerId; }
	public void setOwnerId(String ownerId) { this.ownerId = ownerId; }
	public Date getCreateTime() { return createTime; }
	public void setCreateTime(Date createTime) { this.createTime = createTime; }
}

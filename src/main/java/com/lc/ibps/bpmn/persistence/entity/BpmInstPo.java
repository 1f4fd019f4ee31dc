/*
 * Bean for a process instance: subject, status, the definition's id, key and name, bpmnDefId and
 * bpmnInstId, parentInstId, the flags isForbidden and isFormal, typeId, bizKey, createBy and
 * createTime. It implements IBpmProcInst, so code typed against that interface reads status,
 * definition id and key, bpmnInstId, parentInstId and createBy straight from these fields, and
 * BpmInstHisPo inherits all of it.
 */
package com.lc.ibps.bpmn.persistence.entity;

import com.lc.ibps.base.framework.persistence.entity.AbstractPo;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import java.util.Date;

public class BpmInstPo extends AbstractPo<String> implements IBpmProcInst {
	private static final long serialVersionUID = 1L;

	private String subject;
	private String status;
	private String procDefId;
	private String procDefKey;
	private String procDefName;
	private String bpmnDefId;
	private String bpmnInstId;
	private String parentInstId;
	/**
	 * isForbidden is a boxed Integer while isFormal is a String, so the two flags need different
	 * comparisons; unboxing a null isForbidden throws a NullPointerException.
	 */
	private Integer isForbidden;
	private String typeId;
	private String isFormal;
	private String bizKey;
	private String createBy;
	/**
	 * createTime is held and returned by reference, so mutating the returned Date alters this
	 * instance.
	 */
	private Date createTime;

	public String getSubject() { return subject; }
	public void setSubject(String subject) { this.subject = subject; }
	@Override
	public String getStatus() { return status; }
	public void setStatus(String status) { this.status = status; }
	@Override
	public String getProcDefId() { return procDefId; }
	public void setProcDefId(String procDefId) { this.procDefId = procDefId; }
	@Override
	public String getProcDefKey() { return procDefKey; }
	public void setProcDefKey(String procDefKey) { this.procDefKey = procDefKey; }
	public String getProcDefName() { return procDefName; }
	public void setProcDefName(String procDefName) { this.procDefName = procDefName; }
	public String getBpmnDefId() { return bpmnDefId; }
	public void setBpmnDefId(String bpmnDefId) { this.bpmnDefId = bpmnDefId; }
	@Override
	public String getBpmnInstId() { return bpmnInstId; }
	public void setBpmnInstId(String bpmnInstId) { this.bpmnInstId = bpmnInstId; }
	@Override
	public String getParentInstId() { return parentInstId; }
	public void setParentInstId(String parentInstId) { this.parentInstId = parentInstId; }
	public Integer getIsForbidden() { return isForbidden; }
	public void setIsForbidden(Integer isForbidden) { this.isForbidden = isForbidden; }
	public String getTypeId() { return typeId; }
	public void setTypeId(String typeId) { this.typeId = typeId; }
	public String getIsFormal() { return isFormal; }
	public void setIsFormal(String isFormal) { this.isFormal = isFormal; }
	public String getBizKey() { return bizKey; }
	public void setBizKey(String bizKey) { this.bizKey = bizKey; }
	@Override
	public String getCreateBy() { return createBy; }
	public void setCreateBy(String createBy) { this.createBy = createBy; }
	public Date getCreateTime() { return createTime; }
	public void setCreateTime(Date createTime) { this.createTime = createTime; }
}

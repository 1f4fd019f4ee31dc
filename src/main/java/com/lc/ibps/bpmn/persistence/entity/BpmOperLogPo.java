/*
 * Bean for an operation log entry on a process instance and definition, recording operType,
 * free-text content, createBy and createTime. The accessors store and return values as given
 * without checks, so an entry built here may lack any field.
 */
package com.lc.ibps.bpmn.persistence.entity;

import com.lc.ibps.base.framework.persistence.entity.AbstractPo;
import java.util.Date;

public class BpmOperLogPo extends AbstractPo<String> {
	private static final long serialVersionUID = 1L;

	private String procInstId;
	private String procDefId;
	private String operType;
	private String content;
	private String createBy;
	/**
	 * createTime is kept by reference; changing the Date returned by the getter changes the entry.
	 */
	private Date createTime;

	public String getProcInstId() { return procInstId; }
	public void setProcInstId(String procInstId) { this.procInstId = procInstId; }
	public String getProcDefId() { return procDefId; }
	public void setProcDefId(String procDefId) { this.procDefId = procDefId; }
	public String getOperType() { return operType; }
	public void setOperType(String operType) { this.operType = operType; }
	public String getContent() { return content; }
	public void setContent(String content) { this.content = content; }
	public String getCreateBy() { return createBy; }
	public void setCreateBy(String createBy) { this.createBy = createBy; }
	public Date getCreateTime() { return createTime; }
	public void setCreateTime(Date createTime) { this.createTime = createTime; }
}

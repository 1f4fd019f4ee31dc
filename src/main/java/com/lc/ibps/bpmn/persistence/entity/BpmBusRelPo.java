/*
 * Bean linking a process definition, given by id and key, and a process instance to a businesskey
 * and formIdentify, with isMain, createBy and createTime. The accessors read and write fields
 * directly with no validation.
 */
package com.lc.ibps.bpmn.persistence.entity;

import com.lc.ibps.base.framework.persistence.entity.AbstractPo;
import java.util.Date;

public class BpmBusRelPo extends AbstractPo<String> {
	private static final long serialVersionUID = 1L;

	private String procDefId;
	private String procDefKey;
	private String procInstId;
	private String businesskey;
	private String formIdentify;
	/**
	 * isMain is a boxed Integer here, while BpmDefinePo keeps its isMain as a String, so the value
	 * cannot be copied between the two without conversion; unboxing a null here throws a
	 * NullPointerException.
	 */
	private Integer isMain;
	private String createBy;
	private Date createTime;

	public String getProcDefId() { return procDefId; }
	public void setProcDefId(String procDefId) { this.procDefId = procDefId; }
	public String getProcDefKey() { return procDefKey; }
	public void setProcDefKey(String procDefKey) { this.procDefKey = procDefKey; }
	public String getProcInstId() { return procInstId; }
	public void setProcInstId(String procInstId) { this.procInstId = procInstId; }
	public String getBusinesskey() { return businesskey; }
	public void setBusinesskey(String businesskey) { this.businesskey = businesskey; }
	public String getFormIdentify() { return formIdentify; }
	public void setFormIdentify(String formIdentify) { this.formIdentify = formIdentify; }
	public Integer getIsMain() { return isMain; }
	public void setIsMain(Integer isMain) { this.isMain = isMain; }
	public String getCreateBy() { return createBy; }
	public void setCreateBy(String createBy) { this.createBy = createBy; }
	public Date getCreateTime() { return createTime; }
	public void setCreateTime(Date createTime) { this.createTime = createTime; }
}

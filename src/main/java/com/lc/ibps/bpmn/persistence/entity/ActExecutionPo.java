/*
 * Plain bean with two String fields, actId and procInstId, beside the String id inherited from
 * AbstractPo; its accessors read and write the fields directly with no checks.
 */
package com.lc.ibps.bpmn.persistence.entity;

import com.lc.ibps.base.framework.persistence.entity.AbstractPo;

public class ActExecutionPo extends AbstractPo<String> {
	private static final long serialVersionUID = 1L;

	private String actId;
	private String procInstId;

	public String getActId() { return actId; }
	public void setActId(String actId) { this.actId = actId; }
	public String getProcInstId() { return procInstId; }
	public void setProcInstId(String procInstId) { this.procInstId = procInstId; }
}

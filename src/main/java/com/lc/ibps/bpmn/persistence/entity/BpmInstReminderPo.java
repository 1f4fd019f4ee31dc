/*
 * Bean for a reminder rule on a process instance and definition: the node it watches and a related
 * node, startTime and dueTime as Integers with a relTimeType, a dueAction, a msgType, and message
 * bodies in html and plainText. Every value is stored as given, with no range or consistency
 * checks between fields.
 */
package com.lc.ibps.bpmn.persistence.entity;

import com.lc.ibps.base.framework.persistence.entity.AbstractPo;

public class BpmInstReminderPo extends AbstractPo<String> {
	private static final long serialVersionUID = 1L;

	private String procInstId;
	private String procDefId;
	private String nodeId;
	private String relNodeId;
	/**
	 * startTime and dueTime are boxed Integers with no unit or range fixed here, so null, zero and
	 * negative values all pass through unchanged.
	 */
	private Integer startTime;
	private String relTimeType;
	private Integer dueTime;
	private String dueAction;
	private String msgType;
	/**
	 * The two body fields are kept side by side; setting one never fills or clears the other.
	 */
	private String html;
	private String plainText;

	public String getProcInstId() { return procInstId; }
	public void setProcInstId(String procInstId) { this.procInstId = procInstId; }
	public String getProcDefId() { return procDefId; }
	public void setProcDefId(String procDefId) { this.procDefId = procDefId; }
	public String getNodeId() { return nodeId; }
	public void setNodeId(String nodeId) { this.nodeId = nodeId; }
	public String getRelNodeId() { return relNodeId; }
	public void setRelNodeId(String relNodeId) { this.relNodeId = relNodeId; }
	public Integer getStartTime() { return startTime; }
	public void setStartTime(Integer startTime) { this.startTime = startTime; }
	public String getRelTimeType() { return relTimeType; }
	public void setRelTimeType(String relTimeType) { this.relTimeType = relTimeType; }
	public Integer getDueTime() { return dueTime; }
	public void setDueTime(Integer dueTime) { this.dueTime = dueTime; }
	public String getDueAction() { return dueAction; }
	public void setDueAction(String dueAction) { this.dueAction = dueAction; }
	public String getMsgType() { return msgType; }
	public void setMsgType(String msgType) { this.msgType = msgType; }
	public String getHtml() { return html; }
	public void setHtml(String html) { this.html = html; }
	public String getPlainText() { return plainText; }
	public void setPlainText(String plainText) { this.plainText = plainText; }
}

/*
 * Reminder setting for a definition node, keyed by a String id through AbstractPo and exposed as
 * IReminderDef. It carries two timing values, a due action and a message type, the message body
 * both as HTML and as plain text, and a nested BpmTaskSupervisePo whose settings stay an open map.
 * All values are stored as given.
 */
package com.lc.ibps.bpmn.persistence.entity;

import com.lc.ibps.base.framework.persistence.entity.AbstractPo;
import com.lc.ibps.bpmn.api.model.node.IReminderDef;

public class BpmTaskReminderPo extends AbstractPo<String> implements IReminderDef {
	private static final long serialVersionUID = 1L;

	private String procDefId;
	private String nodeId;
	private String name;
	/**
	 * startTime and dueTime are Integer rather than int, so an unset value stays null instead of
	 * zero, and callers that unbox them must check for null first.
	 */
	private Integer startTime;
	private Integer dueTime;
	private String dueAction;
	private String msgType;
	/**
	 * html and plainText are two independent bodies; neither is built from the other here.
	 */
	private String html;
	private String plainText;
	/**
	 * Held by reference, so edits to the settings map of the object returned by getSupervise
	 * change this reminder.
	 */
	private BpmTaskSupervisePo supervise;

	public String getProcDefId() { return procDefId; }
	public void setProcDefId(String procDefId) { this.procDefId = procDefId; }
	public String getNodeId() { return nodeId; }
	public void setNodeId(String nodeId) { this.nodeId = nodeId; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public Integer getStartTime() { return startTime; }
	public void setStartTime(Integer startTime) { this.startTime = startTime; }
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
	public BpmTaskSupervisePo getSupervise() { return supervise; }
	public void setSupervise(BpmTaskSupervisePo supervise) { this.supervise = supervise; }
}

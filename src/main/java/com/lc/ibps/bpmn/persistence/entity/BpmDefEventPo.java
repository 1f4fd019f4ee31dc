/*
 * Bean for an event entry keyed to a procDefId and nodeId, holding eventType plus two free-text
 * fields, setting and script. It stores setting and script as raw Strings and neither parses nor
 * runs them, so their format is set by whatever code reads them.
 */
package com.lc.ibps.bpmn.persistence.entity;

import com.lc.ibps.base.framework.persistence.entity.AbstractPo;

public class BpmDefEventPo extends AbstractPo<String> {
	private static final long serialVersionUID = 1L;

	private String procDefId;
	private String nodeId;
	private String eventType;
	private String setting;
	private String script;

	public String getProcDefId() { return procDefId; }
	public void setProcDefId(String procDefId) { this.procDefId = procDefId; }
	public String getNodeId() { return nodeId; }
	public void setNodeId(String nodeId) { this.nodeId = nodeId; }
	public String getEventType() { return eventType; }
	public void setEventType(String eventType) { this.eventType = eventType; }
	public String getSetting() { return setting; }
	public void setSetting(String setting) { this.setting = setting; }
	public String getScript() { return script; }
	public void setScript(String script) { this.script = script; }
}

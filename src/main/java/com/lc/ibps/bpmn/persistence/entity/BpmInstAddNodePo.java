/*
 * Bean with instId, nodeId and settingId Strings beside the inherited id; settingId is only a
 * String, and no object reference is resolved or checked here.
 */
package com.lc.ibps.bpmn.persistence.entity;

import com.lc.ibps.base.framework.persistence.entity.AbstractPo;

public class BpmInstAddNodePo extends AbstractPo<String> {
	private static final long serialVersionUID = 1L;

	private String instId;
	private String nodeId;
	private String settingId;

	public String getInstId() { return instId; }
	public void setInstId(String instId) { this.instId = instId; }
	public String getNodeId() { return nodeId; }
	public void setNodeId(String nodeId) { this.nodeId = nodeId; }
	public String getSettingId() { return settingId; }
	public void setSettingId(String settingId) { this.settingId = settingId; }
}

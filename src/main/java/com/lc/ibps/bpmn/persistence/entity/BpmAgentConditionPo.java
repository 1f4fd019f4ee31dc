/*
 * Bean holding one condition row: agentId, procDefKey, condition and agenterId, all Strings, on
 * top of the inherited String id. The accessors store and return values exactly as given, so null
 * and empty strings pass through unchecked.
 */
package com.lc.ibps.bpmn.persistence.entity;

import com.lc.ibps.base.framework.persistence.entity.AbstractPo;

public class BpmAgentConditionPo extends AbstractPo<String> {
	private static final long serialVersionUID = 1L;

	private String agentId;
	private String procDefKey;
	private String condition;
	private String agenterId;

	public String getAgentId() { return agentId; }
	public void setAgentId(String agentId) { this.agentId = agentId; }
	public String getProcDefKey() { return procDefKey; }
	public void setProcDefKey(String procDefKey) { this.procDefKey = procDefKey; }
	public String getCondition() { return condition; }
	public void setCondition(String condition) { this.condition = condition; }
	public String getAgenterId() { return agenterId; }
	public void setAgenterId(String agenterId) { this.agenterId = agenterId; }
}

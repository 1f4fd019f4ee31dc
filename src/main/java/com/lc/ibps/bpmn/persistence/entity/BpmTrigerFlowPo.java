/*
 * Trigger setting for an action on a definition node, keyed by a String id through AbstractPo and
 * exposed as ITrigerFlow. Besides a flow key and an action name, it carries a list of parameter
 * mappings. In JSON the list travels under bpmTrigerParamPoList and is read back as
 * BpmTrigerParamPo elements.
 */
package com.lc.ibps.bpmn.persistence.entity;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.lc.ibps.base.framework.persistence.entity.AbstractPo;
import com.lc.ibps.bpmn.api.model.node.ITrigerFlow;
import com.lc.ibps.bpmn.api.model.node.ITrigerParam;
import java.util.List;

public class BpmTrigerFlowPo extends AbstractPo<String> implements ITrigerFlow {
	private static final long serialVersionUID = 1L;

	private String procDefId;
	private String nodeId;
	private String action;
	private String trigerFlowKey;
	private String actionName;

	public String getProcDefId() { return procDefId; }
	public void setProcDefId(String procDefId) { this.procDefId = procDefId; }
	public String getNodeId() { return nodeId; }
	public void setNodeId(String nodeId) { this.nodeId = nodeId; }
	public String getAction() { return action; }
	public void setAction(String action) { this.action = action; }
	public String getTrigerFlowKey() { return trigerFlowKey; }
	public void setTrigerFlowKey(String trigerFlowKey) { this.trigerFlowKey = trigerFlowKey; }
	public String getActionName() { return actionName; }
	public void setActionName(String actionName) { this.actionName = actionName; }

	/**
	 * The renamed key applies to both reading and writing, because Jackson treats this field,
	 * getParams and setParams as one property.
	 */
	@JsonProperty("bpmTrigerParamPoList")
	@JsonDeserialize(contentAs = BpmTrigerParamPo.class)
	private List<ITrigerParam> params;

	/**
	 * Returns the list itself, which stays null until setParams is called.
	 */
	public List<ITrigerParam> getParams() { return params; }
	@Override
	public void setParams(List<ITrigerParam> params) { this.params = params; }
}

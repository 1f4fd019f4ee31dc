/*
 * One parameter mapping of a trigger setting, keyed by a String id through AbstractPo: a trigger
 * id plus a source and a target attribute name, all stored as given. BpmTrigerFlowPo reads lists
 * of it from JSON.
 */
package com.lc.ibps.bpmn.persistence.entity;

import com.lc.ibps.base.framework.persistence.entity.AbstractPo;
import com.lc.ibps.bpmn.api.model.node.ITrigerParam;

public class BpmTrigerParamPo extends AbstractPo<String> implements ITrigerParam {
	private static final long serialVersionUID = 1L;

	private String trigerId;
	private String srcAttr;
	private String targetAttr;

	public String getTrigerId() { return trigerId; }
	public void setTrigerId(String trigerId) { this.trigerId = trigerId; }
	public String getSrcAttr() { return srcAttr; }
	public void setSrcAttr(String srcAttr) { this.srcAttr = srcAttr; }
	public String getTargetAttr() { return targetAttr; }
	public void setTargetAttr(String targetAttr) { this.targetAttr = targetAttr; }
}

/*
 * Bean tying an instId to a definition snapshot: defId, bpmnDefId, deployId and the defXml and
 * bpmnXml payloads. It carries the same XML pair as BpmDefinePo and BpmDefineXmlPo, but its
 * deployment field is named deployId rather than bpmnDeployId, so copying properties by name
 * between those classes leaves that field unset.
 */
package com.lc.ibps.bpmn.persistence.entity;

import com.lc.ibps.base.framework.persistence.entity.AbstractPo;

public class BpmInstDefXmlPo extends AbstractPo<String> {
	private static final long serialVersionUID = 1L;

	private String instId;
	private String defId;
	private String bpmnDefId;
	private String deployId;
	private String defXml;
	private String bpmnXml;

	public String getInstId() { return instId; }
	public void setInstId(String instId) { this.instId = instId; }
	public String getDefId() { return defId; }
	public void setDefId(String defId) { this.defId = defId; }
	public String getBpmnDefId() { return bpmnDefId; }
	public void setBpmnDefId(String bpmnDefId) { this.bpmnDefId = bpmnDefId; }
	public String getDeployId() { return deployId; }
	public void setDeployId(String deployId) { this.deployId = deployId; }
	public String getDefXml() { return defXml; }
	public void setDefXml(String defXml) { this.defXml = defXml; }
	public String getBpmnXml() { return bpmnXml; }
	public void setBpmnXml(String bpmnXml) { this.bpmnXml = bpmnXml; }
}

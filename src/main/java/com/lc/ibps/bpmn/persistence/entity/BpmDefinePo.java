/*
 * Bean for a process definition: defKey, name, the bpmnDefId and bpmnDeployId it maps to, an
 * isMain flag held as a String, parent definition and node ids, and two XML payloads, defXml and
 * bpmnXml. The same two XML fields also appear in BpmDefineXmlPo and BpmInstDefXmlPo, and all of
 * them are stored as unparsed Strings.
 */
package com.lc.ibps.bpmn.persistence.entity;

import com.lc.ibps.base.framework.persistence.entity.AbstractPo;

public class BpmDefinePo extends AbstractPo<String> {
	private static final long serialVersionUID = 1L;

	private String defKey;
	private String name;
	private String bpmnDefId;
	private String bpmnDeployId;
	private String isMain;
	private String parentDefId;
	private String parentNodeId;
	private String defXml;
	private String bpmnXml;

	public String getDefKey() { return defKey; }
	public void setDefKey(String defKey) { this.defKey = defKey; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getBpmnDefId() { return bpmnDefId; }
	public void setBpmnDefId(String bpmnDefId) { this.bpmnDefId = bpmnDefId; }
	public String getBpmnDeployId() { return bpmnDeployId; }
	public void setBpmnDeployId(String bpmnDeployId) { this.bpmnDeployId = bpmnDeployId; }
	public String getIsMain() { return isMain; }
	public void setIsMain(String isMain) { this.isMain = isMain; }
	public String getParentDefId() { return parentDefId; }
	public void setParentDefId(String parentDefId) { this.parentDefId = parentDefId; }
	public String getParentNodeId() { return parentNodeId; }
	public void setParentNodeId(String parentNodeId) { this.parentNodeId = parentNodeId; }
	public String getDefXml() { return defXml; }
	public void setDefXml(String defXml) { this.defXml = defXml; }
	public String getBpmnXml() { return bpmnXml; }
	public void setBpmnXml(String bpmnXml) { this.bpmnXml = bpmnXml; }

	/**
	 * Read-only alias for the inherited id, with no matching setter, so its value changes only
	 * when that id changes; for example, a definition whose id is "d1" also reports "d1" here.
	 */
	public String getDefId() { return id; }
}

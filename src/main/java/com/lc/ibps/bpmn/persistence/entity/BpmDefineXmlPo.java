/*
 * Bean holding only the two XML Strings, defXml and bpmnXml, beside the inherited id, stored and
 * returned unchanged.
 */
package com.lc.ibps.bpmn.persistence.entity;

import com.lc.ibps.base.framework.persistence.entity.AbstractPo;

public class BpmDefineXmlPo extends AbstractPo<String> {
	private static final long serialVersionUID = 1L;

	private String defXml;
	private String bpmnXml;

	public String getDefXml() { return defXml; }
	public void setDefXml(String defXml) { this.defXml = defXml; }
	public String getBpmnXml() { return bpmnXml; }
	public void setBpmnXml(String bpmnXml) { this.bpmnXml = bpmnXml; }
}

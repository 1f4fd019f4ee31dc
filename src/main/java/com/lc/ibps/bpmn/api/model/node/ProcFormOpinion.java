/*
 * Links a node id to a form value for opinion forms; both strings start null and are stored as
 * given.
 */
package com.lc.ibps.bpmn.api.model.node;

import java.io.Serializable;

/**
 * 意见表单配置。
 */
public class ProcFormOpinion implements Serializable {
	private static final long serialVersionUID = 1L;

	private String nodeId;
	private String formValue;

	public String getNodeId() {
		return nodeId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	public String getFormValue() {
		return formValue;
	}

	public void setFormValue(String formValue) {
		this.formValue = formValue;
	}
}

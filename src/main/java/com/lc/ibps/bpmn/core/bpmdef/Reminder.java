/*
 * Describes a reminder tied to one process node. It holds its own id, the id of the node it
 * applies to, a name, a setting string, and an optional Supervise block naming supervisors. The
 * children are written in propOrder order.
 */
package com.lc.ibps.bpmn.core.bpmdef;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * 节点催办设置。
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "reminder", propOrder = { "id", "nodeId", "name", "setting", "supervise" })
public class Reminder {

	protected String id;
	protected String nodeId;
	protected String name;
	// This class stores the setting as an opaque string and does not parse it.
	protected String setting;
	// Null means no supervise element is written.
	protected Supervise supervise;

	public String getId() {
		return id;
	}

	public void setId(String value) {
		this.id = value;
	}

	public String getNodeId() {
		return nodeId;
	}

	public void setNodeId(String value) {
		this.nodeId = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String value) {
		this.name = value;
	}

	public String getSetting() {
		return setting;
	}

	public void setSetting(String value) {
		this.setting = value;
	}

	public Supervise getSupervise() {
		return supervise;
	}

	public void setSupervise(Supervise value) {
		this.supervise = value;
	}
}

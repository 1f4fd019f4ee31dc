/*
 * Holds the supervision settings nested in a Reminder: an id, a setting string, and the
 * supervising users in SuperviseUsers, written in that order.
 */
package com.lc.ibps.bpmn.core.bpmdef;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * 催办的督办设置。
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "supervise", propOrder = { "id", "setting", "superviseUsers" })
public class Supervise {

	protected String id;
	protected String setting;
	// Null means no superviseUsers element.
	protected SuperviseUsers superviseUsers;

	public String getId() {
		return id;
	}

	public void setId(String value) {
		this.id = value;
	}

	public String getSetting() {
		return setting;
	}

	public void setSetting(String value) {
		this.setting = value;
	}

	public SuperviseUsers getSuperviseUsers() {
		return superviseUsers;
	}

	public void setSuperviseUsers(SuperviseUsers value) {
		this.superviseUsers = value;
	}
}

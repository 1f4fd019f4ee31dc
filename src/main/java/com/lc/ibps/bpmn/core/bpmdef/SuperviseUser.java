/*
 * Names one supervising user by id and display name, written as two child elements in that order.
 */
package com.lc.ibps.bpmn.core.bpmdef;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * 督办人。
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "superviseUser", propOrder = { "userId", "userName" })
public class SuperviseUser {

	protected String userId;
	protected String userName;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String value) {
		this.userId = value;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String value) {
		this.userName = value;
	}
}

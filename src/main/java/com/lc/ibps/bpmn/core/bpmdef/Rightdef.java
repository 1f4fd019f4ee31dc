/*
 * Stores a single granted right as one rightType string element. Its values are not checked here.
 */
package com.lc.ibps.bpmn.core.bpmdef;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * 授予的权限。
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "rightdef", propOrder = { "rightType" })
public class Rightdef {

	protected String rightType;

	public String getRightType() {
		return rightType;
	}

	public void setRightType(String value) {
		this.rightType = value;
	}
}

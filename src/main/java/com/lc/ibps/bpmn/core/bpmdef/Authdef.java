/*
 * Describes one grantee of an authorization through three string child elements, written as type,
 * ownerId and ownerName. JAXB binds the fields directly, so the accessors serve only code that
 * calls them.
 */
package com.lc.ibps.bpmn.core.bpmdef;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * 授权对象（类型、ID、名称）。
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "authdef", propOrder = { "type", "ownerId", "ownerName" })
public class Authdef {

	protected String type;
	protected String ownerId;
	protected String ownerName;

	public String getType() {
		return type;
	}

	public void setType(String value) {
		this.type = value;
	}

	public String getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(String value) {
		this.ownerId = value;
	}

	public String getOwnerName() {
		return ownerName;
	}

	public void setOwnerName(String value) {
		this.ownerName = value;
	}
}

/*
 * Holds one authorization entry of an exported process definition: an id and name plus two nested
 * lists, the grantees in Authdefs and the rights they receive in Rightdefs. JAXB binds the fields
 * directly and writes the children in propOrder order.
 */
package com.lc.ibps.bpmn.core.bpmdef;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * 流程定义授权。
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "auth", propOrder = { "id", "name", "authdefs", "rightdefs" })
public class Auth {

	protected String id;
	protected String name;
	// When this is null, JAXB writes no authdefs element. The same holds for rightdefs.
	protected Authdefs authdefs;
	protected Rightdefs rightdefs;

	public String getId() {
		return id;
	}

	public void setId(String value) {
		this.id = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String value) {
		this.name = value;
	}

	public Authdefs getAuthdefs() {
		return authdefs;
	}

	public void setAuthdefs(Authdefs value) {
		this.authdefs = value;
	}

	public Rightdefs getRightdefs() {
		return rightdefs;
	}

	public void setRightdefs(Rightdefs value) {
		this.rightdefs = value;
	}
}

/*
 * Holds the repeated rightdef elements of an Auth.
 */
package com.lc.ibps.bpmn.core.bpmdef;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * 权限列表。
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "rightdefs", propOrder = { "rightdef" })
public class Rightdefs {

	protected List<Rightdef> rightdef;

	// Creates the list lazily and returns that same list for callers to add rights to.
	public List<Rightdef> getRightdef() {
		if (rightdef == null) {
			rightdef = new ArrayList<Rightdef>();
		}
		return this.rightdef;
	}
}

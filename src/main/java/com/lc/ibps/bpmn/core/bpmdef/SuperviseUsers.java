/*
 * Holds the repeated superviseUser elements of a Supervise block.
 */
package com.lc.ibps.bpmn.core.bpmdef;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * 督办人列表。
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "superviseUsers", propOrder = { "superviseUser" })
public class SuperviseUsers {

	protected List<SuperviseUser> superviseUser;

	// Creates the list on first call and returns that same list, so supervisors are added to it
	// directly.
	public List<SuperviseUser> getSuperviseUser() {
		if (superviseUser == null) {
			superviseUser = new ArrayList<SuperviseUser>();
		}
		return this.superviseUser;
	}
}

/*
 * Wraps the repeated authdef elements of an Auth. Each list item becomes one authdef child.
 */
package com.lc.ibps.bpmn.core.bpmdef;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * 授权对象列表。
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "authdefs", propOrder = { "authdef" })
public class Authdefs {

	protected List<Authdef> authdef;

	// Creates the list on first call and returns that same list. Since there is no setter, callers
	// add grantees to it directly.
	public List<Authdef> getAuthdef() {
		if (authdef == null) {
			authdef = new ArrayList<Authdef>();
		}
		return this.authdef;
	}
}

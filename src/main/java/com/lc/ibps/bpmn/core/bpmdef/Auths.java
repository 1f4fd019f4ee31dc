/*
 * Holds the repeated auth elements, one per authorization entry.
 */
package com.lc.ibps.bpmn.core.bpmdef;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * 授权列表。
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "auths", propOrder = { "auth" })
public class Auths {

	protected List<Auth> auth;

	// Creates the list lazily and hands back the list itself for callers to fill.
	public List<Auth> getAuth() {
		if (auth == null) {
			auth = new ArrayList<Auth>();
		}
		return this.auth;
	}
}

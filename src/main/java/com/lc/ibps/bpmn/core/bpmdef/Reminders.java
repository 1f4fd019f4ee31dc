/*
 * Holds the repeated reminder elements of a definition.
 */
package com.lc.ibps.bpmn.core.bpmdef;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * 催办设置列表。
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "reminders", propOrder = { "reminder" })
public class Reminders {

	protected List<Reminder> reminder;

	// Creates the list on first call and returns that same list, so reminders are added to it
	// directly.
	public List<Reminder> getReminder() {
		if (reminder == null) {
			reminder = new ArrayList<Reminder>();
		}
		return this.reminder;
	}
}

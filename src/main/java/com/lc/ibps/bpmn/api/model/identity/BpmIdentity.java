package com.lc.ibps.bpmn.api.model.identity;

import java.io.Serializable;

/**
 * An executor of a task: a user (type "employee") or a party (type "party", kind in groupType).
 */
public interface BpmIdentity extends Serializable {
	String TYPE_EMPLOYEE = "employee";
	String TYPE_PARTY = "party";

	String getId();

	String getName();

	String getType();

	String getGroupType();

	void setGroupType(String groupType);

	String getEmail();

	String getMobile();

	String getWcAccount();

	String getDdAccount();
}

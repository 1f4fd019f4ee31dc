/*
 * Serialisable pair linking a user id to a group id; it holds both values with no checks, so
 * either may be null until it is set.
 */
package com.lc.ibps.org.party.persistence.entity;

import java.io.Serializable;

/**
 * Membership of a user in a party (group).
 */
public class PartyUserGroupPo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String userId;
	private String groupId;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
}

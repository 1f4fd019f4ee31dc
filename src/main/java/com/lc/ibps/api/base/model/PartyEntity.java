package com.lc.ibps.api.base.model;

/**
 * A party of the organisation (org, role, position, group).
 */
public interface PartyEntity {
	String getId();
}

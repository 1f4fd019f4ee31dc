/*
 * Serialisable party record holding id, name and partyType; it meets PartyEntity through getId,
 * the only member marked as an override.
 */
package com.lc.ibps.org.party.persistence.entity;

import com.lc.ibps.api.base.model.PartyEntity;

import java.io.Serializable;

/**
 * A party of the organisation: org, role, position or group (partyType).
 */
public class PartyEntityPo implements PartyEntity, Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String partyType;

	/**
	 * PartyUtil.partyToGroupId collects exactly this value for each party.
	 */
	@Override
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPartyType() {
		return partyType;
	}

	public void setPartyType(String partyType) {
		this.partyType = partyType;
	}
}

package com.lc.ibps.org.party.persistence.entity;

/**
 * A user as listed among the members of a party.
 */
public class DefaultPartyUserPo extends PartyUserPo {
	private static final long serialVersionUID = 1L;
}

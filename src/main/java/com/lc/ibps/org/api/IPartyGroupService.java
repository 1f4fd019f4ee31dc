/*
 * Remote lookup of one user's group memberships, each record pairing the user id with a group id,
 * returned in an APIResult.
 */
package com.lc.ibps.org.api;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.org.party.persistence.entity.PartyUserGroupPo;

import java.util.List;

/**
 * Organisation service: user memberships.
 */
public interface IPartyGroupService {

	APIResult<List<PartyUserGroupPo>> findByUserId(String userId);
}

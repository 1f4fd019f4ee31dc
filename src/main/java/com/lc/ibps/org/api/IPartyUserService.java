package com.lc.ibps.org.api;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.org.party.persistence.entity.DefaultPartyUserPo;
import com.lc.ibps.org.party.persistence.entity.PartyUserPo;

import java.util.List;

/**
 * Organisation service: users.
 */
public interface IPartyUserService {

	/** The user, or no data for an unknown id. */
	APIResult<PartyUserPo> get(String userId);

	/** The user with that account, or no data. */
	APIResult<PartyUserPo> getByAccount(String account);

	/** Users belonging to the party of that kind. */
	APIResult<List<DefaultPartyUserPo>> findByParty(String partyId, String partyType);
}

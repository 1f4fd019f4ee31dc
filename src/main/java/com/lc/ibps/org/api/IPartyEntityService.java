package com.lc.ibps.org.api;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.org.party.persistence.entity.PartyEntityPo;
import com.lc.ibps.org.vo.PartyEntityTransResultVo;
import com.lc.ibps.org.vo.PartyEntityTransVo;

import java.util.List;

/**
 * Organisation service: party entities (org, role, position, group).
 */
public interface IPartyEntityService {

	/** Expands each request's id→type map (users "employee", parties by kind) into the users it stands for. */
	APIResult<PartyEntityTransResultVo> trans(PartyEntityTransVo trans);

	/** The party, or no data for an unknown id. */
	APIResult<PartyEntityPo> getById(String partyId);

	/** Parties the user with that account belongs to. */
	APIResult<List<PartyEntityPo>> findByAccount(String account);
}

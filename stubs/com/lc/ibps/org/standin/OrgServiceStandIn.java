/*
 * Stand-in for the platform's organisation service (a remote service this module calls): users,
 * parties (org, role, position) and memberships are read from the data file org-data.json on the
 * classpath and answered from memory.
 */
package com.lc.ibps.org.standin;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.org.api.IPartyEntityService;
import com.lc.ibps.org.api.IPartyGroupService;
import com.lc.ibps.org.api.IPartyUserService;
import com.lc.ibps.org.party.persistence.entity.DefaultPartyUserPo;
import com.lc.ibps.org.party.persistence.entity.PartyEntityPo;
import com.lc.ibps.org.party.persistence.entity.PartyUserGroupPo;
import com.lc.ibps.org.party.persistence.entity.PartyUserPo;
import com.lc.ibps.org.vo.PartyEntityTransResultVo;
import com.lc.ibps.org.vo.PartyEntityTransResultVo.TransExecuteObjectVo;
import com.lc.ibps.org.vo.PartyEntityTransResultVo.TransResultVo;
import com.lc.ibps.org.vo.PartyEntityTransVo;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;

/**
 * The data is read once in the constructor, and each call filters those in-memory lists. trans
 * matches an employee-type entry to a user by id. Any other entry lists the members of the party
 * with that id, and only when the party's kind equals the given type. Contact details are copied
 * only when the attribute flag is set. findByAccount maps each membership of the account's user to
 * its party.
 */
@Service
public class OrgServiceStandIn implements IPartyEntityService, IPartyUserService, IPartyGroupService {

	/** Content of org-data.json. */
	public static class OrgData {
		public List<DefaultPartyUserPo> users = new ArrayList<>();
		public List<PartyEntityPo> parties = new ArrayList<>();
		public List<PartyUserGroupPo> members = new ArrayList<>();
	}

	private final OrgData data;

	public OrgServiceStandIn() throws IOException {
		try (InputStream in = getClass().getClassLoader().getResourceAsStream("org-data.json")) {
			data = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false).readValue(in, OrgData.class);
		}
	}

	@Override
	public APIResult<PartyEntityTransResultVo> trans(PartyEntityTransVo trans) {
		PartyEntityTransResultVo result = new PartyEntityTransResultVo();
		for (PartyEntityTransVo.TransVo transVo : trans.getTrans()) {
			TransResultVo resultVo = new TransResultVo(transVo.getUid());
			for (Map.Entry<String, String> entry : transVo.getTransMap().entrySet()) {
				List<DefaultPartyUserPo> users = BpmIdentity.TYPE_EMPLOYEE.equals(entry.getValue())
						? data.users.stream().filter(u -> u.getId().equals(entry.getKey())).collect(Collectors.toList())
						: usersOf(entry.getKey(), entry.getValue());
				for (PartyUserPo user : users) {
					resultVo.getTransResultObjectVos().add(toVo(user, transVo.isAttributeState()));
				}
			}
			result.getTransResultVos().add(resultVo);
		}
		return new APIResult<>(result);
	}

	private TransExecuteObjectVo toVo(PartyUserPo user, boolean attributes) {
		TransExecuteObjectVo vo = new TransExecuteObjectVo();
		vo.setId(user.getId());
		vo.setName(user.getFullName());
		vo.setStatus(user.getStatus());
		if (attributes) {
			vo.setEmail(user.getEmail());
			vo.setMobile(user.getMobile());
			vo.setWechat(user.getWechat());
			vo.setDingTalks(user.getDingTalks());
		}
		return vo;
	}

	/** Members of the party; partyType, when given, must be the party's kind. */
	private List<DefaultPartyUserPo> usersOf(String partyId, String partyType) {
		PartyEntityPo party = party(partyId);
		if (party == null || (partyType != null && !partyType.equals(party.getPartyType()))) {
			return new ArrayList<>();
		}
		List<String> userIds = data.members.stream().filter(m -> partyId.equals(m.getGroupId())).map(PartyUserGroupPo::getUserId)
				.collect(Collectors.toList());
		return data.users.stream().filter(u -> userIds.contains(u.getId())).collect(Collectors.toList());
	}

	private PartyEntityPo party(String partyId) {
		return data.parties.stream().filter(p -> p.getId().equals(partyId)).findFirst().orElse(null);
	}

	@Override
	public APIResult<PartyEntityPo> getById(String partyId) {
		return new APIResult<>(party(partyId));
	}

	@Override
	public APIResult<List<PartyEntityPo>> findByAccount(String account) {
		PartyUserPo user = getByAccount(account).getData();
		List<PartyEntityPo> parties = new ArrayList<>();
		if (user != null) {
			for (PartyUserGroupPo member : findByUserId(user.getId()).getData()) {
				parties.add(party(member.getGroupId()));
			}
		}
		return new APIResult<>(parties);
	}

	@Override
	public APIResult<PartyUserPo> get(String userId) {
		return new APIResult<>(data.users.stream().filter(u -> u.getId().equals(userId)).findFirst().orElse(null));
	}

	@Override
	public APIResult<PartyUserPo> getByAccount(String account) {
		return new APIResult<>(data.users.stream().filter(u -> Objects.equals(u.getAccount(), account)).findFirst().orElse(null));
	}

	@Override
	public APIResult<List<DefaultPartyUserPo>> findByParty(String partyId, String partyType) {
		return new APIResult<>(usersOf(partyId, partyType));
	}

	@Override
	public APIResult<List<PartyUserGroupPo>> findByUserId(String userId) {
		return new APIResult<>(data.members.stream().filter(m -> m.getUserId().equals(userId)).collect(Collectors.toList()));
	}
}

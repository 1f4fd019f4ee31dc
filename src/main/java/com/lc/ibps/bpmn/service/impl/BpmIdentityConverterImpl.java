/*
 * Turns a stored executor type and id into a BpmIdentity. Employee ids go through
 * DefaultBpmIdentity's user lookup; any other type is read as a group from the organisation
 * service and keeps the given type as its group type.
 */
package com.lc.ibps.bpmn.service.impl;

import com.lc.ibps.bpmn.api.identity.BpmIdentityConverter;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.model.DefaultBpmIdentity;
import com.lc.ibps.org.api.IPartyEntityService;
import com.lc.ibps.org.party.persistence.entity.PartyEntityPo;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * Identities of stored executors, named by the organisation service (unknown ids keep a null name).
 */
@Service
public class BpmIdentityConverterImpl implements BpmIdentityConverter {
	@Resource
	@Lazy
	private IPartyEntityService partyEntityService;

	@Override
	public BpmIdentity convert(String type, String id) {
		if (BpmIdentity.TYPE_EMPLOYEE.equals(type)) {
			BpmIdentity user = DefaultBpmIdentity.getIdentityByUserId(id);
			// An employee id that the lookup cannot resolve still gives an identity, with a null
			// name, so this branch never returns null.
			return user == null ? new DefaultBpmIdentity(id, null, type) : user;
		}
		PartyEntityPo party = partyEntityService.getById(id).getData();
		BpmIdentity identity = new DefaultBpmIdentity(id, party == null ? null : party.getName(), BpmIdentity.TYPE_PARTY);
		// The caller's type becomes the group type, while the identity type is always TYPE_PARTY
		// for non-employee input.
		identity.setGroupType(type);
		return identity;
	}
}

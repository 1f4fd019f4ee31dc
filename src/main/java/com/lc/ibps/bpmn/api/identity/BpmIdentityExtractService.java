package com.lc.ibps.bpmn.api.identity;

import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;

import java.util.List;
import java.util.Map;

/**
 * Expands identities (users and parties) into the active users they stand for.
 */
public interface BpmIdentityExtractService {

	List<BpmIdentity> extractBpmIdentity(List<BpmIdentity> bpmIdentities);

	/** The users as maps: id, name, type, mail, mobile, wcAccount, ddAccount. */
	List<Map<String, String>> extractUser(List<BpmIdentity> bpmIdentities);
}

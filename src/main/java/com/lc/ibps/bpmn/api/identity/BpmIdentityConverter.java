package com.lc.ibps.bpmn.api.identity;

import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;

/**
 * Turns a stored executor (type, id) into an identity: "employee" gives a user, any other type a party
 * of that kind.
 */
public interface BpmIdentityConverter {

	BpmIdentity convert(String type, String id);
}

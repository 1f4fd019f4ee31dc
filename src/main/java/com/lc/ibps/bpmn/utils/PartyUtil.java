package com.lc.ibps.bpmn.utils;

import com.lc.ibps.api.base.model.PartyEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers for organisation parties.
 */
public class PartyUtil {

	/** The ids of the parties. */
	public static List<String> partyToGroupId(List<PartyEntity> parties) {
		List<String> ids = new ArrayList<>();
		for (PartyEntity party : parties) {
			ids.add(party.getId());
		}
		return ids;
	}
}

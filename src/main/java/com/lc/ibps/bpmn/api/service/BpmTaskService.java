package com.lc.ibps.bpmn.api.service;

import java.util.List;
import java.util.Map;

/**
 * Task queries.
 */
public interface BpmTaskService {

	/** Executors of a task as maps: id, type ("employee" or "party") and, for parties, partyType. */
	List<Map<String, String>> getUserByTask(String taskId);
}

/*
 * Answers who may act on a task as plain maps of id and type, for callers that need no identity
 * objects. An owner takes precedence; otherwise each assignment row gives one entry, built by
 * user().
 */
package com.lc.ibps.bpmn.service.impl;

import com.lc.ibps.base.core.util.string.StringValidator;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.api.service.BpmTaskService;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskAssignPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import com.lc.ibps.bpmn.repository.BpmTaskAssignRepository;
import com.lc.ibps.bpmn.repository.BpmTaskRepository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * Task queries over the module's task tables.
 */
@Service
public class BpmTaskServiceImpl implements BpmTaskService {
	@Resource
	@Lazy
	private BpmTaskRepository bpmTaskRepository;
	@Resource
	@Lazy
	private BpmTaskAssignRepository bpmTaskAssignRepository;

	/** The owner when the task has one, else its candidates. */
	@Override
	public List<Map<String, String>> getUserByTask(String taskId) {
		List<Map<String, String>> users = new ArrayList<>();
		BpmTaskPo task = bpmTaskRepository.get(taskId);
		// An owner that StringValidator.isZeroEmpty rejects counts as absent. A missing task also
		// falls through to the assignment rows, giving an empty list when there are none.
		if (task != null && !StringValidator.isZeroEmpty(task.getOwnerId())) {
			users.add(user(task.getOwnerId(), BpmIdentity.TYPE_EMPLOYEE));
			return users;
		}
		for (BpmTaskAssignPo assign : bpmTaskAssignRepository.getByTask(taskId)) {
			users.add(user(assign.getExecutor(), assign.getType()));
		}
		return users;
	}

	/**
	 * Employee entries carry only their type. Any other type becomes type TYPE_PARTY with the
	 * stored type in partyType; for a stored type X the map is {id, type=TYPE_PARTY, partyType=X}.
	 */
	private Map<String, String> user(String id, String type) {
		Map<String, String> user = new HashMap<>();
		user.put("id", id);
		if (BpmIdentity.TYPE_EMPLOYEE.equals(type)) {
			user.put("type", type);
		} else {
			user.put("type", BpmIdentity.TYPE_PARTY);
			user.put("partyType", type);
		}
		return user;
	}
}

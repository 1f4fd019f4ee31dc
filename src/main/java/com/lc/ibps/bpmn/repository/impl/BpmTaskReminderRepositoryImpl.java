/*
 * Reads reminder settings by definition and node, and resolves the user ids behind a task. The
 * identity service gives the task's identities, the extract service turns them into user
 * identities, and their ids are collected in order without duplicates.
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.bpmn.api.identity.BpmIdentityExtractService;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.api.service.BpmIdentityService;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskReminderQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskReminderPo;
import com.lc.ibps.bpmn.repository.BpmTaskReminderRepository;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Repository;

@Repository
public class BpmTaskReminderRepositoryImpl extends AbstractRepository<String, BpmTaskReminderPo, BpmTaskReminderPo> implements BpmTaskReminderRepository {
	@Resource
	@Lazy
	private BpmTaskReminderQueryDao bpmTaskReminderQueryDao;

	@Override
	protected IQueryDao<String, BpmTaskReminderPo> getQueryDao() {
		return bpmTaskReminderQueryDao;
	}

	@Override
	public Class<BpmTaskReminderPo> getPoClass() {
		return BpmTaskReminderPo.class;
	}

	/**
	 * Both identity services are injected lazily, and only findUserSetByTask uses them.
	 */
	@Resource
	@Lazy
	private BpmIdentityService bpmIdentityService;
	@Resource
	@Lazy
	private BpmIdentityExtractService bpmIdentityExtractService;

	@Override
	public List<BpmTaskReminderPo> findByDefIdAndNodeId(String defId, String nodeId) {
		// defId is sent under the parameter name procDefId.
		return findByKey("findByDefIdNodeId", "findByDefIdNodeId", b().a("procDefId", defId).a("nodeId", nodeId).p());
	}

	@Override
	public Set<String> findUserSetByTask(BpmTaskPo task) {
		// LinkedHashSet drops repeats and keeps first-seen order, so users u1, u2, u1 give the set
		// u1, u2.
		Set<String> userIds = new LinkedHashSet<String>();
		for (BpmIdentity user : bpmIdentityExtractService.extractBpmIdentity(bpmIdentityService.getByBpmTask(task))) {
			userIds.add(user.getId());
		}
		return userIds;
	}
}

/*
 * Reads task rows through BpmTaskQueryDao with three list finders: all tasks of an instance, the
 * tasks of an instance at one node, and tasks tied to reminder settings.
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.bpmn.domain.BpmTask;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import com.lc.ibps.bpmn.repository.BpmTaskRepository;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Repository;

@Repository
public class BpmTaskRepositoryImpl extends AbstractRepository<String, BpmTaskPo, BpmTask> implements BpmTaskRepository {
	@Resource
	@Lazy
	private BpmTaskQueryDao bpmTaskQueryDao;

	@Override
	protected IQueryDao<String, BpmTaskPo> getQueryDao() {
		return bpmTaskQueryDao;
	}

	@Override
	public Class<BpmTaskPo> getPoClass() {
		return BpmTaskPo.class;
	}

	@Override
	public List<BpmTaskPo> findByInstId(String instId) {
		return findByKey("findByInstId", "findByInstId", b().a("instId", instId).p());
	}

	@Override
	public List<BpmTaskPo> findByInstAndNode(String instId, String nodeId) {
		// Both ids filter together, so a node reached in several instances yields only this
		// instance's tasks.
		return findByKey("findByInstAndNode", "findByInstAndNode", b().a("instId", instId).a("nodeId", nodeId).p());
	}

	@Override
	public List<BpmTaskPo> findInstReminderTask() {
		// Passes no parameters, so the result spans all instances rather than one.
		return findByKey("findInstReminderTask", "findInstReminderTask", null);
	}
}

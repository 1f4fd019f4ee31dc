/*
 * Reads task assignment rows through BpmTaskAssignQueryDao, adding one finder that returns all
 * assignments of a task.
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.bpmn.domain.BpmTaskAssign;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskAssignQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskAssignPo;
import com.lc.ibps.bpmn.repository.BpmTaskAssignRepository;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Repository;

@Repository
public class BpmTaskAssignRepositoryImpl extends AbstractRepository<String, BpmTaskAssignPo, BpmTaskAssign> implements BpmTaskAssignRepository {
	/**
	 * The DAO is injected lazily, so it is resolved on first use rather than when this bean is
	 * built.
	 */
	@Resource
	@Lazy
	private BpmTaskAssignQueryDao bpmTaskAssignQueryDao;

	@Override
	protected IQueryDao<String, BpmTaskAssignPo> getQueryDao() {
		return bpmTaskAssignQueryDao;
	}

	@Override
	public Class<BpmTaskAssignPo> getPoClass() {
		return BpmTaskAssignPo.class;
	}

	@Override
	public List<BpmTaskAssignPo> getByTask(String taskId) {
		// Despite its get prefix, this returns a list that can hold several rows for one task, so
		// callers should not assume a single assignment.
		return findByKey("findByTaskId", "findByTaskId", b().a("taskId", taskId).p());
	}
}

/*
 * Stores the candidate rows of tasks, one per user or group that may handle a task. BpmTask writes
 * these rows in one batch when it creates a task. They are removed either per task, before the
 * task itself is deleted, or per list of process instances.
 */
package com.lc.ibps.bpmn.domain;

import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskAssignDao;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskAssignQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskAssignPo;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * Candidates of tasks.
 */
@Service
public class BpmTaskAssign extends AbstractDomain<String, BpmTaskAssignPo> {
	private static final long serialVersionUID = 1L;

	/**
	 * Injected as a lazy proxy and resolved on first use.
	 */
	@Resource
	@Lazy
	private BpmTaskAssignDao bpmTaskAssignDao;
	@Resource
	@Lazy
	private BpmTaskAssignQueryDao bpmTaskAssignQueryDao;

	@Override
	protected void init() {
	}

	@Override
	public Class<BpmTaskAssignPo> getPoClass() {
		return BpmTaskAssignPo.class;
	}

	@Override
	protected IDao<String, BpmTaskAssignPo> getInternalDao() {
		return bpmTaskAssignDao;
	}

	@Override
	protected IQueryDao<String, BpmTaskAssignPo> getInternalQueryDao() {
		return bpmTaskAssignQueryDao;
	}

	/** Deletes the rows of the instances. */
	public void delByInst(List<String> instIds) {
		delete("removeByInstIds", bpmTaskAssignQueryDao.findIdsByInstIds(instIds), b().a("instIds", instIds).p());
	}

	/** Deletes the candidates of the task. */
	public void delByTask(String taskId) {
		List<String> ids = new ArrayList<String>();
		// Rows are first found by task id so that their ids can be passed, together with the task
		// id, to the removal statement; a task with no rows gives an empty id list.
		for (BpmTaskAssignPo po : bpmTaskAssignQueryDao.findByKey("findByTaskId", b().a("taskId", taskId).p())) {
			ids.add(po.getId());
		}
		delete("removeByTaskId", ids, b().a("taskId", taskId).p());
	}
}

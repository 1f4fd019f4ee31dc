/*
 * Spring service for the engine's execution rows, built on AbstractDomain. It hands its two lazily
 * injected DAOs to the base class through the getInternal overrides. Its own operations run named
 * statements on the write DAO: a bulk delete of an instance's runtime data, and an update that
 * moves an instance to another definition id. The single-id delete override sends its id through
 * the bulk path.
 */
package com.lc.ibps.bpmn.domain;

import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.dao.ActExecutionDao;
import com.lc.ibps.bpmn.persistence.dao.ActExecutionQueryDao;
import com.lc.ibps.bpmn.persistence.entity.ActExecutionPo;

import java.util.Collections;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * Executions of the engine (table ACT_RU_EXECUTION).
 */
@Service
public class ActExecution extends AbstractDomain<String, ActExecutionPo> {
	/**
	 * Needed because the class is serializable through its base type.
	 */
	private static final long serialVersionUID = 1L;

	@Resource
	@Lazy
	private ActExecutionDao actExecutionDao;
	@Resource
	@Lazy
	private ActExecutionQueryDao actExecutionQueryDao;

	/**
	 * Left empty: this domain needs no setup.
	 */
	@Override
	protected void init() {
	}

	@Override
	public Class<ActExecutionPo> getPoClass() {
		return ActExecutionPo.class;
	}

	@Override
	protected IDao<String, ActExecutionPo> getInternalDao() {
		return actExecutionDao;
	}

	@Override
	protected IQueryDao<String, ActExecutionPo> getInternalQueryDao() {
		return actExecutionQueryDao;
	}

	/** Deletes the engine's runtime data (variables, identity links, tasks, subscriptions, jobs, executions) of the process instances. */
	public void delByInstList(List<String> bpmnInstIds) {
		// If BeanUtils.isNotEmpty rejects the list, no statement runs at all.
		if (BeanUtils.isNotEmpty(bpmnInstIds)) {
			actExecutionDao.deleteByKey("delByInstList", b().a("ids", bpmnInstIds).p());
		}
	}

	/** Deletes the engine's runtime data of one process instance. */
	@Override
	public void delete(String bpmnInstId) {
		// Wraps the one id in an immutable singleton list, so deleting one instance and deleting
		// many run the same delByInstList statement.
		delByInstList(Collections.singletonList(bpmnInstId));
	}

	/**
	 * Rebinds the execution rows of instance bpmnInstId to definition bpmnDefId through the
	 * updateDefId statement; ActTask.updateDefId runs the same update for the instance's task
	 * rows.
	 */
	public void updateDefId(String bpmnDefId, String bpmnInstId) {
		actExecutionDao.updateByKey("updateDefId", b().a("bpmnDefId", bpmnDefId).a("bpmnInstId", bpmnInstId).p());
	}
}

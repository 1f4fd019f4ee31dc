/*
 * Spring service for the engine's task rows, built on AbstractDomain. Its two lazily injected DAOs
 * reach the base class through the getInternal overrides, and its one operation of its own moves
 * an instance's tasks to another definition id.
 */
package com.lc.ibps.bpmn.domain;

import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.dao.ActTaskDao;
import com.lc.ibps.bpmn.persistence.dao.ActTaskQueryDao;
import com.lc.ibps.bpmn.persistence.entity.ActTaskPo;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * Tasks of the engine (table ACT_RU_TASK).
 */
@Service
public class ActTask extends AbstractDomain<String, ActTaskPo> {
	private static final long serialVersionUID = 1L;

	@Resource
	@Lazy
	private ActTaskDao actTaskDao;
	@Resource
	@Lazy
	private ActTaskQueryDao actTaskQueryDao;

	@Override
	protected void init() {
	}

	@Override
	public Class<ActTaskPo> getPoClass() {
		return ActTaskPo.class;
	}

	@Override
	protected IDao<String, ActTaskPo> getInternalDao() {
		return actTaskDao;
	}

	@Override
	protected IQueryDao<String, ActTaskPo> getInternalQueryDao() {
		return actTaskQueryDao;
	}

	/**
	 * Runs the updateDefId statement on the task rows of bpmnInstId; it mirrors
	 * ActExecution.updateDefId, which updates the same instance's execution rows.
	 */
	public void updateDefId(String bpmnDefId, String bpmnInstId) {
		actTaskDao.updateByKey("updateDefId", b().a("bpmnDefId", bpmnDefId).a("bpmnInstId", bpmnInstId).p());
	}
}

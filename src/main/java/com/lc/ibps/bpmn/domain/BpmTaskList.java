/*
 * Persists task list records through the shared domain base; apart from the entity class and the
 * two DAOs it supplies, the class adds no behaviour.
 */
package com.lc.ibps.bpmn.domain;

import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskListDao;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskListQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskListPo;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * Task lists.
 */
@Service
public class BpmTaskList extends AbstractDomain<String, BpmTaskListPo> {
	private static final long serialVersionUID = 1L;

	/**
	 * Both DAOs are injected as lazy proxies and resolved on first use.
	 */
	@Resource
	@Lazy
	private BpmTaskListDao bpmTaskListDao;
	@Resource
	@Lazy
	private BpmTaskListQueryDao bpmTaskListQueryDao;

	@Override
	protected void init() {
	}

	@Override
	public Class<BpmTaskListPo> getPoClass() {
		return BpmTaskListPo.class;
	}

	/**
	 * Write-side DAO that the inherited create, update and delete go through.
	 */
	@Override
	protected IDao<String, BpmTaskListPo> getInternalDao() {
		return bpmTaskListDao;
	}

	@Override
	protected IQueryDao<String, BpmTaskListPo> getInternalQueryDao() {
		return bpmTaskListQueryDao;
	}
}

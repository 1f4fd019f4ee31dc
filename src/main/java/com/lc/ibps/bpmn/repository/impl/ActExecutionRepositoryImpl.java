/*
 * Reads ActExecutionPo rows through ActExecutionQueryDao, which both feeds the inherited
 * repository code and serves get directly, so one DAO backs all reads shown here.
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.bpmn.domain.ActExecution;
import com.lc.ibps.bpmn.persistence.dao.ActExecutionQueryDao;
import com.lc.ibps.bpmn.persistence.entity.ActExecutionPo;
import com.lc.ibps.bpmn.repository.ActExecutionRepository;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Repository;

@Repository
public class ActExecutionRepositoryImpl extends AbstractRepository<String, ActExecutionPo, ActExecution> implements ActExecutionRepository {
	@Resource
	@Lazy
	private ActExecutionQueryDao actExecutionQueryDao;

	/**
	 * Supplies the DAO that the generic methods of AbstractRepository use.
	 */
	@Override
	protected IQueryDao<String, ActExecutionPo> getQueryDao() {
		return actExecutionQueryDao;
	}

	@Override
	public Class<ActExecutionPo> getPoClass() {
		return ActExecutionPo.class;
	}

	/** Engine rows change under the engine: they are read from the table, not from the cache. */
	@Override
	public ActExecutionPo get(String id) {
		return actExecutionQueryDao.get(id);
	}
}

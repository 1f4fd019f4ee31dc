/*
 * Persists the inform records of tasks through the shared domain base; the class supplies only the
 * entity class, a write DAO and a query DAO, and adds no behaviour of its own.
 */
package com.lc.ibps.bpmn.domain;

import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskInformDao;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskInformQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskInformPo;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * Inform (copy) records of tasks.
 */
@Service
public class BpmTaskInform extends AbstractDomain<String, BpmTaskInformPo> {
	private static final long serialVersionUID = 1L;

	@Resource
	@Lazy
	private BpmTaskInformDao bpmTaskInformDao;
	@Resource
	@Lazy
	private BpmTaskInformQueryDao bpmTaskInformQueryDao;

	@Override
	protected void init() {
	}

	@Override
	public Class<BpmTaskInformPo> getPoClass() {
		return BpmTaskInformPo.class;
	}

	/**
	 * The base class sends inserts, updates and deletes through this DAO.
	 */
	@Override
	protected IDao<String, BpmTaskInformPo> getInternalDao() {
		return bpmTaskInformDao;
	}

	/**
	 * Reads go through this query DAO.
	 */
	@Override
	protected IQueryDao<String, BpmTaskInformPo> getInternalQueryDao() {
		return bpmTaskInformQueryDao;
	}
}

/*
 * Persists the transfer and delegation records of tasks through the shared domain base, which uses
 * the entity class and the two DAOs this class supplies. delByInst clears the records of whole
 * process instances, looking up their ids before handing them, with the instance ids, to the
 * removal statement.
 */
package com.lc.ibps.bpmn.domain;

import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskChangeDao;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskChangeQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskChangePo;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * Transfers and delegations of tasks.
 */
@Service
public class BpmTaskChange extends AbstractDomain<String, BpmTaskChangePo> {
	private static final long serialVersionUID = 1L;

	@Resource
	@Lazy
	private BpmTaskChangeDao bpmTaskChangeDao;
	@Resource
	@Lazy
	private BpmTaskChangeQueryDao bpmTaskChangeQueryDao;

	@Override
	protected void init() {
	}

	@Override
	public Class<BpmTaskChangePo> getPoClass() {
		return BpmTaskChangePo.class;
	}

	/**
	 * Write-side DAO that the inherited create, update and delete go through.
	 */
	@Override
	protected IDao<String, BpmTaskChangePo> getInternalDao() {
		return bpmTaskChangeDao;
	}

	@Override
	protected IQueryDao<String, BpmTaskChangePo> getInternalQueryDao() {
		return bpmTaskChangeQueryDao;
	}

	/** Deletes the rows of the instances. */
	public void delByInst(List<String> instIds) {
		delete("removeByInstIds", bpmTaskChangeQueryDao.findIdsByInstIds(instIds), b().a("instIds", instIds).p());
	}
}

/*
 * Spring service for task approval records, built on AbstractDomain, with lazily injected write
 * and query DAOs. It supplies its own cache name to the base class. To delete by instance, it
 * first reads the matching record ids with the query DAO and then passes them to the base delete
 * together with the statement parameters.
 */
package com.lc.ibps.bpmn.domain;

import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.dao.BpmApproveDao;
import com.lc.ibps.bpmn.persistence.dao.BpmApproveQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmApprovePo;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * Approval records of tasks.
 */
@Service
public class BpmApprove extends AbstractDomain<String, BpmApprovePo> {
	private static final long serialVersionUID = 1L;

	@Resource
	@Lazy
	private BpmApproveDao bpmApproveDao;
	@Resource
	@Lazy
	private BpmApproveQueryDao bpmApproveQueryDao;

	@Override
	protected void init() {
	}

	@Override
	public Class<BpmApprovePo> getPoClass() {
		return BpmApprovePo.class;
	}

	@Override
	protected IDao<String, BpmApprovePo> getInternalDao() {
		return bpmApproveDao;
	}

	@Override
	protected IQueryDao<String, BpmApprovePo> getInternalQueryDao() {
		return bpmApproveQueryDao;
	}

	/**
	 * Of the domains in this package, only this one overrides the cache name.
	 */
	@Override
	public String getInternalCacheName() {
		return "ibps.bpm.running";
	}

	/** Deletes the approvals of the instances. */
	public void delByInstList(List<String> instIds) {
		// The ids are fetched before deleting, so delete gets both the ids of the records it
		// removes and the instIds parameter for the removeByInstIds statement.
		delete("removeByInstIds", bpmApproveQueryDao.findIdsByInstIds(instIds), b().a("instIds", instIds).p());
	}
}

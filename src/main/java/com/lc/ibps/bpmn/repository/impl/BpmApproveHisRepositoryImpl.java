/*
 * Reads the approval history rows of a process instance and hands them back with the BpmApprovePo
 * element type rather than the history type.
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.bpmn.persistence.dao.BpmApproveHisQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmApproveHisPo;
import com.lc.ibps.bpmn.persistence.entity.BpmApprovePo;
import com.lc.ibps.bpmn.repository.BpmApproveHisRepository;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Repository;

@Repository
public class BpmApproveHisRepositoryImpl extends AbstractRepository<String, BpmApproveHisPo, BpmApproveHisPo> implements BpmApproveHisRepository {
	/**
	 * The DAO is injected lazily, so it is resolved on first use rather than when this bean is
	 * built.
	 */
	@Resource
	@Lazy
	private BpmApproveHisQueryDao bpmApproveHisQueryDao;

	@Override
	protected IQueryDao<String, BpmApproveHisPo> getQueryDao() {
		return bpmApproveHisQueryDao;
	}

	@Override
	public Class<BpmApproveHisPo> getPoClass() {
		return BpmApproveHisPo.class;
	}

	@Override
	public List<BpmApprovePo> queryHistorys(String instId, String orderBy) {
		// findByKey yields BpmApproveHisPo rows; copying them into a new ArrayList<BpmApprovePo>
		// compiles only because the history class is a BpmApprovePo, and it gives the caller a
		// list of its own.
		return new ArrayList<BpmApprovePo>(findByKey("queryHistorys", "queryHistorys", b().a("instId", instId).a("orderBy", orderBy).p()));
	}
}

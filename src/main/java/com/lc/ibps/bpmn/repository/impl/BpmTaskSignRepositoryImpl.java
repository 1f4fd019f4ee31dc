/*
 * Reads task sign rows, adding a lookup that returns one result row for a node of a process
 * instance.
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.bpmn.domain.BpmTaskSign;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskSignQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskSignPo;
import com.lc.ibps.bpmn.repository.BpmTaskSignRepository;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Repository;

@Repository
public class BpmTaskSignRepositoryImpl extends AbstractRepository<String, BpmTaskSignPo, BpmTaskSign> implements BpmTaskSignRepository {
	/**
	 * The DAO is resolved lazily on first use.
	 */
	@Resource
	@Lazy
	private BpmTaskSignQueryDao bpmTaskSignQueryDao;

	@Override
	protected IQueryDao<String, BpmTaskSignPo> getQueryDao() {
		return bpmTaskSignQueryDao;
	}

	@Override
	public Class<BpmTaskSignPo> getPoClass() {
		return BpmTaskSignPo.class;
	}

	@Override
	public BpmTaskSignPo getLastResult(String instId, String nodeId) {
		// The first row the query returns is taken as the last result, so the query's ordering
		// decides which row wins; with no rows, null is returned.
		List<BpmTaskSignPo> list = findByKey("getLastResult", "getLastResult", b().a("instId", instId).a("nodeId", nodeId).p());
		return BeanUtils.isEmpty(list) ? null : list.get(0);
	}
}

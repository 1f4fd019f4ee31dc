/*
 * Reads execution sequence rows for one execution id: either the rows whose target is that
 * execution, or the rows whose source process execution is that id.
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.bpmn.persistence.dao.BpmExecSeqQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmExecSeqPo;
import com.lc.ibps.bpmn.repository.BpmExecSeqRepository;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Repository;

@Repository
public class BpmExecSeqRepositoryImpl extends AbstractRepository<String, BpmExecSeqPo, BpmExecSeqPo> implements BpmExecSeqRepository {
	@Resource
	@Lazy
	private BpmExecSeqQueryDao bpmExecSeqQueryDao;

	@Override
	protected IQueryDao<String, BpmExecSeqPo> getQueryDao() {
		return bpmExecSeqQueryDao;
	}

	@Override
	public Class<BpmExecSeqPo> getPoClass() {
		return BpmExecSeqPo.class;
	}

	@Override
	public List<BpmExecSeqPo> findByTargetExecId(String execId) {
		// Both finders pass the id under the same parameter name, execId; only the query name
		// tells them apart.
		return findByKey("findByTargetExecId", "findByTargetExecId", b().a("execId", execId).p());
	}

	@Override
	public List<BpmExecSeqPo> findBySrcProcExecId(String execId) {
		// No reduction is applied, so each row the query matches is returned.
		return findByKey("findBySrcProcExecId", "findBySrcProcExecId", b().a("execId", execId).p());
	}
}

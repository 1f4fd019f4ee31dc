/*
 * Reads the execution records of process instances by instance, node and status, by parent
 * execution, or by instance and node types. getInternal fills an execution's list of source
 * executions with a second query. getFirstByInstNodeStatus applies it to the one row it returns,
 * while the list finders return rows as the query gives them.
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.bpmn.domain.BpmExec;
import com.lc.ibps.bpmn.persistence.dao.BpmExecQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmExecPo;
import com.lc.ibps.bpmn.repository.BpmExecRepository;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Repository;

@Repository
public class BpmExecRepositoryImpl extends AbstractRepository<String, BpmExecPo, BpmExec> implements BpmExecRepository {
	@Resource
	@Lazy
	private BpmExecQueryDao bpmExecQueryDao;

	@Override
	protected IQueryDao<String, BpmExecPo> getQueryDao() {
		return bpmExecQueryDao;
	}

	@Override
	public Class<BpmExecPo> getPoClass() {
		return BpmExecPo.class;
	}

	@Override
	public void getInternal(BpmExecPo po) {
		// Source executions are found by this execution's id, so the row must already carry its
		// id.
		po.setSrcExecList(bpmExecQueryDao.findByKey("findSrcByExecId", b().a("execId", po.getId()).p()));
	}

	@Override
	public BpmExecPo getFirstByInstNodeStatus(String instId, String nodeId, String status) {
		// Calls the DAO's own findByKey rather than the repository's three-argument findByKey.
		List<BpmExecPo> list = bpmExecQueryDao.findByKey("findByInstNodeStatus", b().a("instId", instId).a("nodeId", nodeId).a("status", status).p());
		if (BeanUtils.isEmpty(list)) {
			return null;
		}
		// Only the first row is filled in; an empty list returns null before any second query
		// runs.
		getInternal(list.get(0));
		return list.get(0);
	}

	@Override
	public List<BpmExecPo> findByInstNodeStatus(String instId, String nodeId, String status) {
		return findByKey("findByInstNodeStatus", "findByInstNodeStatus", b().a("instId", instId).a("nodeId", nodeId).a("status", status).p());
	}

	@Override
	public List<BpmExecPo> findByPId(String execId) {
		return findByKey("findByPId", "findByPId", b().a("execId", execId).p());
	}

	@Override
	public List<BpmExecPo> findExecRecordByTaskIdNodTye(String instId, List<String> nodeTypes) {
		return findByKey("findExecRecordByTaskIdNodTye", "findExecRecordByTaskIdNodTye", b().a("instId", instId).a("nodeTypes", nodeTypes).p());
	}
}

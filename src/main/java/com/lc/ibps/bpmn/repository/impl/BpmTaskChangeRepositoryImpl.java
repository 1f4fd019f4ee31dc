/*
 * Reads task change rows, and turns the rows of one task in one status into a list of single-entry
 * maps, each holding that row's executor id under the key id.
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.bpmn.domain.BpmTaskChange;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskChangeQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskChangePo;
import com.lc.ibps.bpmn.repository.BpmTaskChangeRepository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Repository;

@Repository
public class BpmTaskChangeRepositoryImpl extends AbstractRepository<String, BpmTaskChangePo, BpmTaskChange> implements BpmTaskChangeRepository {
	/**
	 * The DAO is resolved lazily on first use.
	 */
	@Resource
	@Lazy
	private BpmTaskChangeQueryDao bpmTaskChangeQueryDao;

	@Override
	protected IQueryDao<String, BpmTaskChangePo> getQueryDao() {
		return bpmTaskChangeQueryDao;
	}

	@Override
	public Class<BpmTaskChangePo> getPoClass() {
		return BpmTaskChangePo.class;
	}

	@Override
	public List<Map<String, String>> findUserByTask(String taskId, String status) {
		List<Map<String, String>> users = new ArrayList<Map<String, String>>();
		// There is one map per row, in query order: an executor id that repeats appears once per
		// row, and no rows give an empty list.
		for (BpmTaskChangePo po : findByKey("findByTaskStatus", "findByTaskStatus", b().a("taskId", taskId).a("status", status).p())) {
			Map<String, String> user = new HashMap<String, String>();
			// Only the executor id is copied; the other fields of the change row are dropped.
			user.put("id", po.getExecutorId());
			users.add(user);
		}
		return users;
	}
}

/*
 * Repository for task-list records that plugs its lazily injected query DAO, cache name, index
 * name and PO class into AbstractRepository. Its one custom lookup sends a single id to the base
 * class's findByIds.
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.bpmn.domain.BpmTaskList;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskListQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskListPo;
import com.lc.ibps.bpmn.repository.BpmTaskListRepository;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Repository;

@Repository
public class BpmTaskListRepositoryImpl extends AbstractRepository<String, BpmTaskListPo, BpmTaskList> implements BpmTaskListRepository {
	@Resource
	@Lazy
    private BpmTaskListQueryDao bpmTaskListQueryDao;

	@Override
	public String getInternalElasticsearchIndex() {
		return "jhop_task_list";
	}

	@Override
	protected IQueryDao<String, BpmTaskListPo> getQueryDao() {
		return bpmTaskListQueryDao;
	}
	@Override
	public String getInternalCacheName() {
		return "bpmTaskList";
	}

	@Override
	public Class<BpmTaskListPo> getPoClass() {
		return BpmTaskListPo.class;
	}

	/**
	 * Wraps the argument in a one-element list and returns what findByIds yields for it, so the id
	 * is matched the way findByIds matches ids.
	 */
	@Override
	public List<BpmTaskListPo> findByInstId(String id) {
		List<String> ids = new ArrayList<String>(1);
		ids.add(id);
		List<BpmTaskListPo> list = this.findByIds(ids);
		return list;
	}
}

/*
 * Repository for task-list receiver records: it supplies the lazily injected query DAO, cache
 * name, index name and PO class to AbstractRepository, and offers lookups of receivers by one task
 * id or by many. findByTaskIdsAsMap builds on findByTaskIds and groups its flat result per task.
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.bpmn.domain.BpmTaskListReceiver;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskListReceiverQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskListReceiverPo;
import com.lc.ibps.bpmn.repository.BpmTaskListReceiverRepository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Repository;

@Repository
public class BpmTaskListReceiverRepositoryImpl extends AbstractRepository<String, BpmTaskListReceiverPo, BpmTaskListReceiver>
				implements BpmTaskListReceiverRepository {

	@Resource
	@Lazy
    private BpmTaskListReceiverQueryDao bpmTaskListReceiverQueryDao;

	@Override
	public String getInternalElasticsearchIndex() {
		return "jhop_task_receiver";
	}

	@Override
	public IQueryDao<String, BpmTaskListReceiverPo> getQueryDao() {
		return bpmTaskListReceiverQueryDao;
	}
	@Override
	public String getInternalCacheName() {
		return "bpmTaskListReceiver";
	}

	@Override
	public Class<BpmTaskListReceiverPo> getPoClass() {
		return BpmTaskListReceiverPo.class;
	}

	@Override
	public List<BpmTaskListReceiverPo> findByTaskId(String taskId) {
		// The same query key is passed for both key arguments of the base lookup.
		return this.findByKey("findByTaskId", "findByTaskId", b().a("taskId", taskId).p());
	}

	@Override
	public List<BpmTaskListReceiverPo> findByTaskIds(List<String> taskIds) {
		return this.findByKey("findByTaskIds", "findByTaskIds", b().a("taskIds", taskIds).p());
	}

	/**
	 * Groups the flat list by task id; e.g. rows (t1,r1),(t2,r2),(t1,r3) give {t1:[r1,r3],
	 * t2:[r2]}, with order inside each list kept from the query result.
	 */
	@Override
	public Map<String, List<BpmTaskListReceiverPo>> findByTaskIdsAsMap(List<String> taskIds) {
		Map<String,List<BpmTaskListReceiverPo>> map = new HashMap<>();
		List<BpmTaskListReceiverPo> list = this.findByTaskIds(taskIds);
		for(BpmTaskListReceiverPo po:list){
			String taskId = po.getTaskId();
			// Task ids that have no receivers get no entry, so callers get null from the map for
			// them, not an empty list.
			if(map.containsKey(taskId)){
				map.get(taskId).add(po);
			}else{
				List<BpmTaskListReceiverPo> receivers = new ArrayList<>();
				receivers.add(po);
				map.put(taskId, receivers);
			}
		}
		return map;
	}

}

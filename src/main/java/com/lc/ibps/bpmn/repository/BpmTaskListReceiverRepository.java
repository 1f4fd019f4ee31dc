/*
 * Declares data access for task list receiver records. It looks them up by one task id, or by
 * several task ids as a flat list or grouped into a map, and it exposes publicly the query DAO the
 * repository reads through.
 */
package com.lc.ibps.bpmn.repository;

import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.bpmn.domain.BpmTaskListReceiver;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskListReceiverPo;
import java.util.List;
import java.util.Map;

public interface BpmTaskListReceiverRepository extends IRepository<String, BpmTaskListReceiverPo, BpmTaskListReceiver> {
	List<BpmTaskListReceiverPo> findByTaskId(String taskId);

	List<BpmTaskListReceiverPo> findByTaskIds(List<String> taskIds);

	Map<String, List<BpmTaskListReceiverPo>> findByTaskIdsAsMap(List<String> taskIds);

	IQueryDao<String, BpmTaskListReceiverPo> getQueryDao();
}

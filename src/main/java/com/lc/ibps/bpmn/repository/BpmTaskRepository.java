/*
 * Declares data access for task rows, with finders by process instance, by instance and node
 * together, and for tasks that carry reminder settings.
 */
package com.lc.ibps.bpmn.repository;

import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.bpmn.domain.BpmTask;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import java.util.List;

public interface BpmTaskRepository extends IRepository<String, BpmTaskPo, BpmTask> {
	List<BpmTaskPo> findByInstId(String instId);

	List<BpmTaskPo> findByInstAndNode(String instId, String nodeId);

	/** Tasks whose instance and node have reminder settings. */
	List<BpmTaskPo> findInstReminderTask();
}

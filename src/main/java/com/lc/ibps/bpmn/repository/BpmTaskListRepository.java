/*
 * Declares data access for task list records, adding a lookup of every task list row tied to one
 * instance id.
 */
package com.lc.ibps.bpmn.repository;

import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.bpmn.domain.BpmTaskList;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskListPo;
import java.util.List;

public interface BpmTaskListRepository extends IRepository<String, BpmTaskListPo, BpmTaskList> {
	List<BpmTaskListPo> findByInstId(String id);
}

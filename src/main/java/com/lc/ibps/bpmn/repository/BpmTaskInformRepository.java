/*
 * Declares data access for task inform records, adding a single-record lookup keyed by process
 * instance id and task id together.
 */
package com.lc.ibps.bpmn.repository;

import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.bpmn.domain.BpmTaskInform;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskInformPo;

public interface BpmTaskInformRepository extends IRepository<String, BpmTaskInformPo, BpmTaskInform> {
	BpmTaskInformPo getByInstIdTaskId(String instId, String taskId);
}

/*
 * Declares data access for task assignment records, adding a lookup of every assignment that
 * belongs to one task.
 */
package com.lc.ibps.bpmn.repository;

import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.bpmn.domain.BpmTaskAssign;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskAssignPo;
import java.util.List;

public interface BpmTaskAssignRepository extends IRepository<String, BpmTaskAssignPo, BpmTaskAssign> {
	List<BpmTaskAssignPo> getByTask(String taskId);
}

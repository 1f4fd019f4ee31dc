package com.lc.ibps.bpmn.repository;

import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskReminderPo;
import java.util.List;
import java.util.Set;

public interface BpmTaskReminderRepository extends IRepository<String, BpmTaskReminderPo, BpmTaskReminderPo> {
	List<BpmTaskReminderPo> findByDefIdAndNodeId(String defId, String nodeId);

	/** Ids of the users who currently have to handle the task (owner, else its candidates expanded to users). */
	Set<String> findUserSetByTask(BpmTaskPo task);
}

/*
 * Repository of BpmInstReminderRec records with String ids. It lists records for several instances
 * and counts those for a task, a user and an integer remind type.
 */
package com.lc.ibps.bpmn.repository;

import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.bpmn.domain.BpmInstReminderRec;
import com.lc.ibps.bpmn.persistence.entity.BpmInstReminderRecPo;
import java.util.List;

public interface BpmInstReminderRecRepository extends IRepository<String, BpmInstReminderRecPo, BpmInstReminderRec> {
	List<BpmInstReminderRecPo> findByInstId(List<String> instIds);

	int getAmountByUserTaskId(String taskId, String userId, int remindType);
}

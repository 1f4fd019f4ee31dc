/*
 * Repository of BpmInstReminder records with String ids. findByInstId is overloaded to take one
 * instance id or a list, and findByInstIdNodeId narrows to one node.
 */
package com.lc.ibps.bpmn.repository;

import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.bpmn.domain.BpmInstReminder;
import com.lc.ibps.bpmn.persistence.entity.BpmInstReminderPo;
import java.util.List;

public interface BpmInstReminderRepository extends IRepository<String, BpmInstReminderPo, BpmInstReminder> {
	List<BpmInstReminderPo> findByInstId(String procInstId);

	List<BpmInstReminderPo> findByInstId(List<String> instIds);

	List<BpmInstReminderPo> findByInstIdNodeId(String procInstId, String nodeId);
}

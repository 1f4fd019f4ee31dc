/*
 * Declares data access for task sign records, adding a lookup of one result row by process
 * instance and node.
 */
package com.lc.ibps.bpmn.repository;

import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.bpmn.domain.BpmTaskSign;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskSignPo;

public interface BpmTaskSignRepository extends IRepository<String, BpmTaskSignPo, BpmTaskSign> {
	/** Latest decided sign result of the node. */
	BpmTaskSignPo getLastResult(String instId, String nodeId);
}

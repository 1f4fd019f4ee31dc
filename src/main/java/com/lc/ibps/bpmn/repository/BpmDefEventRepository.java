/*
 * Repository of definition event records keyed by String ids, queried by definition and node id,
 * optionally narrowed to one event type.
 */
package com.lc.ibps.bpmn.repository;

import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.bpmn.domain.BpmDefEvent;
import com.lc.ibps.bpmn.persistence.entity.BpmDefEventPo;
import java.util.List;

public interface BpmDefEventRepository extends IRepository<String, BpmDefEventPo, BpmDefEvent> {
	List<BpmDefEventPo> findByDefIdAndNodeId(String defId, String nodeId);

	List<BpmDefEventPo> findByDefIdAndNodeIdType(String defId, String nodeId, String eventType);
}

package com.lc.ibps.bpmn.repository;

import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.bpmn.persistence.entity.BpmTrigerFlowPo;
import java.util.List;

public interface BpmTrigerFlowRepository extends IRepository<String, BpmTrigerFlowPo, BpmTrigerFlowPo> {
	/** Trigger flows of the node, with their parameters. */
	List<BpmTrigerFlowPo> findByDefIdAndNodeId(String defId, String nodeId);
}

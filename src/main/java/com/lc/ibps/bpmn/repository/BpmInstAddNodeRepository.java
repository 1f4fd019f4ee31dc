/*
 * Repository of BpmInstAddNode records with String ids, found in bulk for a list of instance ids
 * or singly by instance and node id.
 */
package com.lc.ibps.bpmn.repository;

import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.bpmn.domain.BpmInstAddNode;
import com.lc.ibps.bpmn.persistence.entity.BpmInstAddNodePo;
import java.util.List;

public interface BpmInstAddNodeRepository extends IRepository<String, BpmInstAddNodePo, BpmInstAddNode> {
	List<BpmInstAddNodePo> findByInstId(List<String> instIds);

	BpmInstAddNodePo getByInstIdNodeId(String instId, String nodeId);
}

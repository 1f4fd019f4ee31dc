package com.lc.ibps.bpmn.repository;

import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.bpmn.domain.BpmExec;
import com.lc.ibps.bpmn.persistence.entity.BpmExecPo;
import java.util.List;

public interface BpmExecRepository extends IRepository<String, BpmExecPo, BpmExec> {
	/** Latest record of the instance (and node, and status, when given). */
	BpmExecPo getFirstByInstNodeStatus(String instId, String nodeId, String status);

	/** Records of the instance, latest first; nodeId and status may be null. */
	List<BpmExecPo> findByInstNodeStatus(String instId, String nodeId, String status);

	/** Records that follow the record execId. */
	List<BpmExecPo> findByPId(String execId);

	List<BpmExecPo> findExecRecordByTaskIdNodTye(String instId, List<String> nodeTypes);
}

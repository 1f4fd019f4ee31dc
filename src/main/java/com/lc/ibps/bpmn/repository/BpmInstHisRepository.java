package com.lc.ibps.bpmn.repository;

import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.bpmn.domain.BpmInstHis;
import com.lc.ibps.bpmn.persistence.entity.BpmInstHisPo;
import java.util.List;

public interface BpmInstHisRepository extends IRepository<String, BpmInstHisPo, BpmInstHis> {
	IBpmProcInst getTopBpmProcInst(String instId);

	/** Child instance ids; withSelfAndDescendants: the id itself and all descendants. */
	List<String> findIdsByParentId(String parentId, boolean withSelfAndDescendants);

	List<BpmInstHisPo> findByDefKeyFormal(String defKey, String formal);

	List<BpmInstHisPo> findByDefId(List<String> defIds);

	/** Finished top-level instances whose runtime records are still present. */
	List<BpmInstHisPo> findMainNotClearDatas();
}

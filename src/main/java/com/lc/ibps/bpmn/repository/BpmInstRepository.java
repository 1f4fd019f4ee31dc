package com.lc.ibps.bpmn.repository;

import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.bpmn.domain.BpmInst;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import java.util.List;

public interface BpmInstRepository extends IRepository<String, BpmInstPo, BpmInst> {
	/** Root of the parent chain (the instance itself at the top). */
	IBpmProcInst getTopBpmProcInst(String instId);

	IBpmProcInst getTopBpmProcInst(IBpmProcInst inst);

	/** Child instance ids; withSelfAndDescendants: the id itself and all descendants. */
	List<String> findIdsByParentId(String parentId, boolean withSelfAndDescendants);

	/** Child instances; deep: all descendants. */
	List<BpmInstPo> findByParentId(String parentInstId, boolean deep);

	/** Instance of an engine process instance id. */
	BpmInstPo getByInstId(String bpmnInstId);

	List<BpmInstPo> findByBpmnDefKey(String defKey);

	List<BpmInstPo> findByDefKeyFormal(String defKey, String formal);

	/** Engine process instance ids of the instances. */
	List<String> findInstIdsByIds(List<String> ids);

	List<BpmInstPo> findByDefId(List<String> defIds);

	IBpmProcInst getBpmInstById(String id);
}

package com.lc.ibps.bpmn.repository;

import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.bpmn.persistence.entity.BpmDefinePo;

public interface BpmDefineRepository extends IRepository<String, BpmDefinePo, BpmDefinePo> {
	BpmDefinePo getByDefId(String defId, boolean withXml);

	String getDefIdByBpmnDefId(String bpmnDefId);

	/** Main definition of the key. */
	BpmDefinePo getByDefKey(String defKey);

	/** Definition configured for call activity nodeId of definition defId (optionally of key defKey). */
	BpmDefinePo getCallActivity(String defId, String nodeId, String defKey);
}

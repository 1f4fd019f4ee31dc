/*
 * Repository of BpmInstDefXml records with String ids, each fetched singly by instId, bpmnDefId or
 * defId.
 */
package com.lc.ibps.bpmn.repository;

import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.bpmn.domain.BpmInstDefXml;
import com.lc.ibps.bpmn.persistence.entity.BpmInstDefXmlPo;

public interface BpmInstDefXmlRepository extends IRepository<String, BpmInstDefXmlPo, BpmInstDefXml> {
	BpmInstDefXmlPo getByInstId(String instId);

	BpmInstDefXmlPo getByBpmnDefId(String bpmnDefId);

	BpmInstDefXmlPo getByDefId(String defId);
}

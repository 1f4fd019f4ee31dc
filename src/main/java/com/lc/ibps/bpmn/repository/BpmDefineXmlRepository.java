/*
 * Repository of BpmDefineXml objects persisted as BpmDefineXmlPo with String ids, with no queries
 * of its own.
 */
package com.lc.ibps.bpmn.repository;

import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.bpmn.domain.BpmDefineXml;
import com.lc.ibps.bpmn.persistence.entity.BpmDefineXmlPo;

public interface BpmDefineXmlRepository extends IRepository<String, BpmDefineXmlPo, BpmDefineXml> {
}

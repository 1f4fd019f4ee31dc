/*
 * Write DAO for BpmDefineXmlPo records keyed by string id, with no methods of its own.
 */
package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.bpmn.persistence.entity.BpmDefineXmlPo;

public interface BpmDefineXmlDao extends IDao<String, BpmDefineXmlPo> {
}

/*
 * Write DAO for BpmDefEventPo records keyed by string id.
 */
package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.bpmn.persistence.entity.BpmDefEventPo;

public interface BpmDefEventDao extends IDao<String, BpmDefEventPo> {
}

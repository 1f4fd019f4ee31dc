/*
 * Write DAO for BpmTaskSignPo keyed by String ids, adding nothing to IDao.
 */
package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskSignPo;

public interface BpmTaskSignDao extends IDao<String, BpmTaskSignPo> {
}

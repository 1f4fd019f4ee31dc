/*
 * Write DAO for BpmTaskAssignPo keyed by String ids, with no methods beyond IDao.
 */
package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskAssignPo;

public interface BpmTaskAssignDao extends IDao<String, BpmTaskAssignPo> {
}

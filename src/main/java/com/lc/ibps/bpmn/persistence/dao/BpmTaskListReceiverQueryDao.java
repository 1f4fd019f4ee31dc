/*
 * Query DAO for BpmTaskListReceiverPo keyed by String ids; every method it has comes from
 * IQueryDao.
 */
package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskListReceiverPo;

public interface BpmTaskListReceiverQueryDao extends IQueryDao<String, BpmTaskListReceiverPo> {
}

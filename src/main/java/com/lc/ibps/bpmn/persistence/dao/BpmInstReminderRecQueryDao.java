/*
 * Query DAO for BpmInstReminderRecPo keyed by String ids; every method it has comes from
 * IQueryDao.
 */
package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmInstReminderRecPo;

public interface BpmInstReminderRecQueryDao extends IQueryDao<String, BpmInstReminderRecPo> {
}

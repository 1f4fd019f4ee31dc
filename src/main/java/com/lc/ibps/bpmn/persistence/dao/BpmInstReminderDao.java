/*
 * Write DAO for BpmInstReminderPo keyed by String ids, with no methods beyond IDao.
 */
package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.bpmn.persistence.entity.BpmInstReminderPo;

public interface BpmInstReminderDao extends IDao<String, BpmInstReminderPo> {
}

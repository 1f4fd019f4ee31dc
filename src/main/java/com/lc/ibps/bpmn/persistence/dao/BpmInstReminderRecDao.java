/*
 * Write DAO for BpmInstReminderRecPo keyed by String ids, with no methods beyond IDao.
 */
package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.bpmn.persistence.entity.BpmInstReminderRecPo;

public interface BpmInstReminderRecDao extends IDao<String, BpmInstReminderRecPo> {
}

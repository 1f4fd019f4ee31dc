/*
 * Query DAO for BpmInstSettingPo keyed by String ids, with no methods beyond IQueryDao.
 */
package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmInstSettingPo;

public interface BpmInstSettingQueryDao extends IQueryDao<String, BpmInstSettingPo> {
}

/*
 * Write DAO for BpmInstPo records keyed by string id, adding createHistory, which takes a
 * BpmInstPo.
 */
package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;

public interface BpmInstDao extends IDao<String, BpmInstPo> {
	void createHistory(BpmInstPo po);
}

/*
 * Write DAO for BpmTaskPo keyed by String, adding one void operation that takes a single
 * rejectAfterExecutionId and returns nothing.
 */
package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;

public interface BpmTaskDao extends IDao<String, BpmTaskPo> {
	void multipleInstancesRejectAdjust(String rejectAfterExecutionId);
}

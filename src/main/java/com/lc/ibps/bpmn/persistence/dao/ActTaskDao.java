/*
 * Write DAO for ActTaskPo rows keyed by string id, adding multipleInstancesRejectAdjust, which
 * takes an execution id.
 */
package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.bpmn.persistence.entity.ActTaskPo;

public interface ActTaskDao extends IDao<String, ActTaskPo> {
	void multipleInstancesRejectAdjust(String rejectAfterExecutionId);
}

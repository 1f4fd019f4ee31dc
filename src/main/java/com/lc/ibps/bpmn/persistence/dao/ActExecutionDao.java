/*
 * Write DAO for ActExecutionPo rows keyed by string id, adding multipleInstancesRejectAdjust,
 * which takes a process instance id.
 */
package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.bpmn.persistence.entity.ActExecutionPo;

public interface ActExecutionDao extends IDao<String, ActExecutionPo> {
	void multipleInstancesRejectAdjust(String actProcInstId);
}

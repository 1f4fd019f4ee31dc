/*
 * Query DAO for BpmTaskPo keyed by String, adding a single-row lookup by bpmnTaskId and a method
 * that maps a list of instance ids to a list of id strings.
 */
package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import java.util.List;

public interface BpmTaskQueryDao extends IQueryDao<String, BpmTaskPo> {
	BpmTaskPo getByRelateTask(String bpmnTaskId);

	List<String> findIdsByInstIds(List<String> instIds);
}

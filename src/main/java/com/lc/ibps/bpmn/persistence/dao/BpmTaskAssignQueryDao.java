/*
 * Query DAO for BpmTaskAssignPo keyed by String, adding one method that takes a list of instance
 * ids and returns a list of id strings.
 */
package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskAssignPo;
import java.util.List;

public interface BpmTaskAssignQueryDao extends IQueryDao<String, BpmTaskAssignPo> {
	List<String> findIdsByInstIds(List<String> instIds);
}

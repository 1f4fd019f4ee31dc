/*
 * Query DAO for BpmApprovePo records, adding three string lookups keyed by an instance id, a
 * super-instance id and a list of instance ids.
 */
package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmApprovePo;
import java.util.List;

public interface BpmApproveQueryDao extends IQueryDao<String, BpmApprovePo> {
	String getSupInstByInstId(String instId);

	List<String> getBySupInstId(String supInstId);

	List<String> findIdsByInstIds(List<String> instIds);
}

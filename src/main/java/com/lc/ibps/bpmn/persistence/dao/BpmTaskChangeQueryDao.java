/*
 * Query DAO for BpmTaskChangePo keyed by String, adding one method that takes a list of instance
 * ids and returns a list of id strings.
 */
package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskChangePo;
import java.util.List;

public interface BpmTaskChangeQueryDao extends IQueryDao<String, BpmTaskChangePo> {
	List<String> findIdsByInstIds(List<String> instIds);
}

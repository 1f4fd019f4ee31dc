/*
 * Query DAO for BpmInstPo keyed by String, adding one lookup that takes a list of id strings and
 * returns a list of instance id strings.
 */
package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import java.util.List;

public interface BpmInstQueryDao extends IQueryDao<String, BpmInstPo> {
	List<String> findInstIdsByIds(List<String> ids);
}

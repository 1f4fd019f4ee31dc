/*
 * Query DAO for BpmAuthPo records, adding findDefKeysByOwners, which takes a parameter map and
 * returns definition keys.
 */
package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmAuthPo;
import java.util.List;
import java.util.Map;

public interface BpmAuthQueryDao extends IQueryDao<String, BpmAuthPo> {
	List<String> findDefKeysByOwners(Map<String, Object> params);
}

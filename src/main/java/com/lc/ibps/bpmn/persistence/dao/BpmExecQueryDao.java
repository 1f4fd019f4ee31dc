/*
 * Query DAO for BpmExecPo records keyed by string id, with only inherited queries.
 */
package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmExecPo;

public interface BpmExecQueryDao extends IQueryDao<String, BpmExecPo> {
}

/*
 * Query DAO for BpmExecSeqPo records keyed by string id, with only inherited queries.
 */
package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmExecSeqPo;

public interface BpmExecSeqQueryDao extends IQueryDao<String, BpmExecSeqPo> {
}

/*
 * Write DAO for BpmExecSeqPo records keyed by string id.
 */
package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.bpmn.persistence.entity.BpmExecSeqPo;

public interface BpmExecSeqDao extends IDao<String, BpmExecSeqPo> {
}

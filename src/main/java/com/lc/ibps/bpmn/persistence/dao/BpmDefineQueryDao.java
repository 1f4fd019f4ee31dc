/*
 * Query DAO for BpmDefinePo records, adding a lookup from a BPMN definition id to a definition id.
 */
package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmDefinePo;

public interface BpmDefineQueryDao extends IQueryDao<String, BpmDefinePo> {
	String getDefIdByBpmnDefId(String bpmnDefId);
}

/*
 * Repository whose Po class doubles as the domain type. Its only extra query, queryHistorys,
 * returns BpmApprovePo rows for an instance id and an orderBy string.
 */
package com.lc.ibps.bpmn.repository;

import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.bpmn.persistence.entity.BpmApproveHisPo;
import com.lc.ibps.bpmn.persistence.entity.BpmApprovePo;
import java.util.List;

public interface BpmApproveHisRepository extends IRepository<String, BpmApproveHisPo, BpmApproveHisPo> {
	List<BpmApprovePo> queryHistorys(String instId, String orderBy);
}

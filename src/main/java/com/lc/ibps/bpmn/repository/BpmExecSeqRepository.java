/*
 * Repository of BpmExecSeqPo records, which also serve as the domain type, listed by target or by
 * source execution id.
 */
package com.lc.ibps.bpmn.repository;

import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.bpmn.persistence.entity.BpmExecSeqPo;
import java.util.List;

public interface BpmExecSeqRepository extends IRepository<String, BpmExecSeqPo, BpmExecSeqPo> {
	List<BpmExecSeqPo> findByTargetExecId(String execId);

	List<BpmExecSeqPo> findBySrcProcExecId(String execId);
}

/*
 * Repository of business links keyed by String ids, looked up by business key plus form
 * identifier, or listed for one instance.
 */
package com.lc.ibps.bpmn.repository;

import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.bpmn.domain.BpmBusRel;
import com.lc.ibps.bpmn.persistence.entity.BpmBusRelPo;
import java.util.List;

public interface BpmBusRelRepository extends IRepository<String, BpmBusRelPo, BpmBusRel> {
	BpmBusRelPo getByBusKey(String businessKey, String formIdentify);

	/** Links of the instance, main first. */
	List<BpmBusRelPo> getByInst(String procInstId);
}

/*
 * Repository of BpmInstSetting records with String ids, listed for an instance or fetched singly
 * for one instance and node.
 */
package com.lc.ibps.bpmn.repository;

import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.bpmn.domain.BpmInstSetting;
import com.lc.ibps.bpmn.persistence.entity.BpmInstSettingPo;
import java.util.List;

public interface BpmInstSettingRepository extends IRepository<String, BpmInstSettingPo, BpmInstSetting> {
	List<BpmInstSettingPo> findByInstId(String instId);

	BpmInstSettingPo getByInstIdNodeId(String instId, String nodeId);
}

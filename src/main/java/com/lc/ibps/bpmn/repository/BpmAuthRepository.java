package com.lc.ibps.bpmn.repository;

import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.bpmn.persistence.entity.BpmAuthPo;
import java.util.Map;

public interface BpmAuthRepository extends IRepository<String, BpmAuthPo, BpmAuthPo> {
	/** Process rights of a user: key "authIds" holds the definition keys as 'k1','k2'; withGroups adds the rights of the user's groups, anyType ignores rightType. */
	Map<String, Object> getActRightByUserId(String userId, String rightType, boolean withGroups, boolean anyType);
}

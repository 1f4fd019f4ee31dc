/*
 * Works out which process definitions a user has rights to. The user's id, optionally joined by
 * the ids of the user's groups, goes to the auth DAO. The definition keys it returns come back as
 * one quoted, comma-separated string, stored in a map under authIds.
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.bpmn.persistence.dao.BpmAuthQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmAuthPo;
import com.lc.ibps.bpmn.repository.BpmAuthRepository;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.org.api.IPartyGroupService;
import com.lc.ibps.org.party.persistence.entity.PartyUserGroupPo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Repository;

@Repository
public class BpmAuthRepositoryImpl extends AbstractRepository<String, BpmAuthPo, BpmAuthPo> implements BpmAuthRepository {
	@Resource
	@Lazy
	private BpmAuthQueryDao bpmAuthQueryDao;

	@Override
	protected IQueryDao<String, BpmAuthPo> getQueryDao() {
		return bpmAuthQueryDao;
	}

	@Override
	public Class<BpmAuthPo> getPoClass() {
		return BpmAuthPo.class;
	}

	@Override
	public Map<String, Object> getActRightByUserId(String userId, String rightType, boolean withGroups, boolean anyType) {
		// The user's own id is always the first owner, whether or not groups are added.
		List<String> ownerIds = new ArrayList<String>();
		ownerIds.add(userId);
		if (withGroups) {
			APIResult<List<PartyUserGroupPo>> groups = AppUtil.getBean(IPartyGroupService.class).findByUserId(userId);
			// A failed group call or an empty group list is not an error; the query then runs with
			// the user id alone.
			if (groups.isSuccess() && BeanUtils.isNotEmpty(groups.getData())) {
				for (PartyUserGroupPo group : groups.getData()) {
					ownerIds.add(group.getGroupId());
				}
			}
		}
		StringBuilder authIds = new StringBuilder();
		// When anyType is true, null replaces rightType in the query parameters.
		for (String key : bpmAuthQueryDao.findDefKeysByOwners(b().a("ownerIds", ownerIds).a("rightType", anyType ? null : rightType).p())) {
			// Each key is wrapped in single quotes, with a comma before every key except the
			// first: keys k1 and k2 give 'k1','k2', and no keys give an empty string.
			authIds.append(authIds.length() == 0 ? "'" : ",'").append(key).append("'");
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("authIds", authIds.toString());
		return map;
	}
}

/*
 * Turns a list of process identities (users and parties) into a list of active employee identities
 * with no repeated ids. It does this with one batch translation request to the party entity
 * service. Every non-empty input becomes an entry in a single ordered id-to-type map, sent under
 * one generated request key. Party entries send their group type in place of their type. The
 * result for that key is filtered to active executors, and only the first occurrence of each id is
 * kept. extractUser runs the same conversion and flattens each identity into a string map.
 */
package com.lc.ibps.bpmn.service.impl;

import com.lc.ibps.api.org.constant.UserStatus;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.framework.id.UniqueIdUtil;
import com.lc.ibps.bpmn.api.identity.BpmIdentityExtractService;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.model.DefaultBpmIdentity;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.mq.core.constants.MessageType;
import com.lc.ibps.org.api.IPartyEntityService;
import com.lc.ibps.org.vo.PartyEntityTransResultVo;
import com.lc.ibps.org.vo.PartyEntityTransVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 身份信息提取服务实现
 */
@Service
public class BpmIdentityExtractServiceImpl implements BpmIdentityExtractService {
	
	private static final Logger logger = LoggerFactory.getLogger(BpmIdentityExtractServiceImpl.class);
	
	/**
	 * Looked up from the application context on first use and cached in this field, instead of
	 * being injected.
	 */
	private IPartyEntityService partyEntityService;
	
	private IPartyEntityService partyEntityService() {
		if (partyEntityService == null) {
			partyEntityService = AppUtil.getBean(IPartyEntityService.class);
		}
		return partyEntityService;
	}
	
	@Override
	public List<BpmIdentity> extractBpmIdentity(List<BpmIdentity> bpmIdentities) {
		List<BpmIdentity> results = new ArrayList<>();
		
		if (BeanUtils.isEmpty(bpmIdentities)) {
			return results;
		}

		PartyEntityTransVo trans = new PartyEntityTransVo();
		// This generated id keys the single translation request and is used again to pick its
		// result out of the response.
		String uid = UniqueIdUtil.getId();
		PartyEntityTransVo.TransVo transVo = new PartyEntityTransVo.TransVo(uid);
		transVo.setAttributeState(true);
		trans.getTrans().add(transVo);

		// 需要转换的用户
		Map<String, String> transUserMap = new LinkedHashMap<>();
		// The map is attached before it is filled. Being linked, it keeps input order. A repeated
		// id overwrites the earlier type but keeps its first position.
		transVo.setTransMap(transUserMap);
		for (BpmIdentity bpmIdentity : bpmIdentities) {
			if (BeanUtils.isEmpty(bpmIdentity)) {
				continue;
			}
			
			if(logger.isDebugEnabled()){
				logger.debug("BpmIdentity toString {}", bpmIdentity);
			}

			// Example: {id "g1", type "party", groupType "org"} becomes entry g1 -> org, while {id
			// "u1", type "employee"} becomes u1 -> employee.
			if ("party".equals(bpmIdentity.getType())) {
				// putMap, groupId -> groupType
				transUserMap.put(bpmIdentity.getId(), bpmIdentity.getGroupType());
				continue;
			}

			// putMap, userId -> userType
			transUserMap.put(bpmIdentity.getId(), bpmIdentity.getType());
		}

		// The request is sent even when every input was null or empty and the map has no entries.
		APIResult<PartyEntityTransResultVo> result = partyEntityService().trans(trans);
		
		// A failed translation yields an empty list rather than an exception.
		if (result.isFailed()) {
			// 转换失败
			return results;
		}

		// 保存用户id防止有重复
		Set<String> idSet = new HashSet<>();

		PartyEntityTransResultVo resultVo = result.getData();
		PartyEntityTransResultVo.TransResultVo vo = resultVo.getTransResultVo(uid);

		if (null != vo) {
			List<PartyEntityTransResultVo.TransExecuteObjectVo> executors = vo.getTransResultObjectVos();

			if (BeanUtils.isNotEmpty(executors)) {
				for (PartyEntityTransResultVo.TransExecuteObjectVo executor : executors) {
					// Executors whose status differs from the ACTIVED value, including a null
					// status, are dropped.
					if (!UserStatus.ACTIVED.getValue().equals(executor.getStatus())) {
						// 非激活用户，跳过
						continue;
					}
					// idSet keeps ids unique. A user reached through two parties appears once, at
					// the position of its first occurrence.
					if(!idSet.contains(executor.getId())){
						// 非重复
						DefaultBpmIdentity bpmIdentity = new DefaultBpmIdentity(executor.getId(), executor.getName(), "employee", executor.getEmail(), executor.getMobile(), executor.getWechat(), executor.getDingTalks());

						// Every output identity is typed "employee", whatever kind of input
						// produced it.
						results.add(bpmIdentity);
						
						idSet.add(executor.getId());
					}
				}
			}
		}
		return results;
	}

	@Override
	public List<Map<String, String>> extractUser(List<BpmIdentity> bpmIdentities) {
		// Reuses extractBpmIdentity, so the same active-status filter and id de-duplication apply
		// here.
		List<BpmIdentity> tmpBpmIdentities = extractBpmIdentity(bpmIdentities);
		
		List<Map<String, String>> results = new ArrayList<>();
		
		for (BpmIdentity bpmIdentity : tmpBpmIdentities) {
			if (BeanUtils.isEmpty(bpmIdentity)) {
				continue;
			}
			Map<String, String> map = new HashMap<>();
			map.put("id", bpmIdentity.getId());
			map.put("type", bpmIdentity.getType());
			map.put("name", bpmIdentity.getName());
			// The email key is taken from the MAIL message type value. All other keys are fixed
			// strings.
			map.put(MessageType.MAIL.getValue(), bpmIdentity.getEmail());
			map.put("mobile", bpmIdentity.getMobile());
			map.put("wcAccount", bpmIdentity.getWcAccount());
			map.put("ddAccount", bpmIdentity.getDdAccount());

			results.add(map);
		}
		return results;

	}
}

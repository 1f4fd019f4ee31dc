/*
 * Reads process settings of instances and their nodes through an injected BpmInstSettingQueryDao,
 * which getQueryDao hands to AbstractRepository.
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.bpmn.domain.BpmInstSetting;
import com.lc.ibps.bpmn.persistence.dao.BpmInstSettingQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmInstSettingPo;
import com.lc.ibps.bpmn.repository.BpmInstSettingRepository;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Repository;

/***
 *
 * 流程实例设置 Repository接口实现
 */
@Repository
public class BpmInstSettingRepositoryImpl extends AbstractRepository<String, BpmInstSettingPo, BpmInstSetting> implements BpmInstSettingRepository {
		
	@Resource
	@Lazy
	private BpmInstSettingQueryDao bpmInstSettingQueryDao;
	
	@Override
	public String getInternalElasticsearchIndex() {
		return "ibps_bpm_inst_setting";
	}
	
	@Override
	protected IQueryDao<String, BpmInstSettingPo> getQueryDao() {
		return this.bpmInstSettingQueryDao;
	}
	
	@Override
	public String getInternalCacheName() {
		return "bpmInstSetting";
	}
	
	@Override
	public Class<BpmInstSettingPo> getPoClass() {
		return BpmInstSettingPo.class;
	}
	
	@Override
	public List<BpmInstSettingPo> findByInstId(String instId) {
		// Passes the instance id string itself as the query parameter, not a named map as the node
		// finder below does.
		List<BpmInstSettingPo> list = findByKey("findByInstId", "findIdsByInstId", instId);
		return list;
	}
	
	@Override
	public BpmInstSettingPo getByInstIdNodeId(String instId, String nodeId) {
		List<BpmInstSettingPo> list = findByKey("findByInstIdNodeId", "findIdsByInstIdNodeId", b().a("instId", instId).a("nodeId", nodeId).p());
		// Returns the first match, or null when no setting exists for that instance and node.
		return BeanUtils.isNotEmpty(list)?list.get(0):null;	
	}
}

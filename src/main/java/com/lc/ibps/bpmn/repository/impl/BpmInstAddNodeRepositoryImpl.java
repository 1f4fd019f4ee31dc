/*
 * Finds nodes added to process instances through an injected BpmInstAddNodeQueryDao, which
 * getQueryDao hands to AbstractRepository.
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.bpmn.domain.BpmInstAddNode;
import com.lc.ibps.bpmn.persistence.dao.BpmInstAddNodeQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmInstAddNodePo;
import com.lc.ibps.bpmn.repository.BpmInstAddNodeRepository;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Repository;

/***
 * 流程实例添加的节点
 *
 */
@Repository
public class BpmInstAddNodeRepositoryImpl extends AbstractRepository<String, BpmInstAddNodePo, BpmInstAddNode> implements BpmInstAddNodeRepository {
		
	@Resource
	@Lazy
	private BpmInstAddNodeQueryDao bpmInstAddNodeQueryDao;
	
	@Override
	public String getInternalElasticsearchIndex() {
		return "ibps_bpm_inst_add_node";
	}
	
	@Override
	protected IQueryDao<String, BpmInstAddNodePo> getQueryDao() {
		return this.bpmInstAddNodeQueryDao;
	}
	
	@Override
	public String getInternalCacheName() {
		return "bpmInstAddNode";
	}
	
	@Override
	public Class<BpmInstAddNodePo> getPoClass() {
		return BpmInstAddNodePo.class;
	}

	@Override
	public List<BpmInstAddNodePo> findByInstId(List<String> instIds) {
		// Takes many instance ids at once and returns the added nodes for all of them in one
		// query.
		List<BpmInstAddNodePo> list = findByKey("findByInstId", "findIdsByInstId", b().a("instIds", instIds).p());
		return list;
	}
	
	@Override
	public BpmInstAddNodePo getByInstIdNodeId(String instId, String nodeId) {
		// If several rows match the instance and node, only the first is returned. An empty result
		// gives null, so callers must check for it.
		List<BpmInstAddNodePo> list = findByKey("findByInstIdNodeId", "findIdsByInstIdNodeId", b().a("instId", instId).a("nodeId", nodeId).p());
		return BeanUtils.isNotEmpty(list)?list.get(0):null;	
	}
}

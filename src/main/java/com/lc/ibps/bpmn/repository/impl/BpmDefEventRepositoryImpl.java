/*
 * Finds process event definitions through an injected BpmDefEventQueryDao, which getQueryDao hands
 * to AbstractRepository. It also supplies the index and cache names.
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.bpmn.domain.BpmDefEvent;
import com.lc.ibps.bpmn.persistence.dao.BpmDefEventQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmDefEventPo;
import com.lc.ibps.bpmn.repository.BpmDefEventRepository;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Repository;

/***
 * 流程事件定义
 *
 */
@Repository
public class BpmDefEventRepositoryImpl extends AbstractRepository<String, BpmDefEventPo, BpmDefEvent> implements BpmDefEventRepository {
		
	@Resource
	@Lazy
	private BpmDefEventQueryDao bpmDefEventQueryDao;
	
	@Override
	public String getInternalElasticsearchIndex() {
		return "ibps_bpm_def_event";
	}
	
	@Override
	protected IQueryDao<String, BpmDefEventPo> getQueryDao() {
		return this.bpmDefEventQueryDao;
	}
	
	@Override
	public String getInternalCacheName() {
		return "bpmDefEvent";
	}
	
	@Override
	public Class<BpmDefEventPo> getPoClass() {
		return BpmDefEventPo.class;
	}
	

	@Override
	public List<BpmDefEventPo> findByDefIdAndNodeId(String defId, String nodeId) {
		
		// Both finders run the same statement. This one leaves out eventType and so matches every
		// event type of the node. The finder below adds eventType to narrow the result.
		return this.findByKey("findByDefIdNodeId", "findIdsByDefIdNodeId", b().a("procDefId", defId).a("nodeId",nodeId).p());
	}

	@Override
	public List<BpmDefEventPo> findByDefIdAndNodeIdType(String defId, String nodeId, String eventType) {
		return this.findByKey("findByDefIdNodeId", "findIdsByDefIdNodeId", b().a("procDefId", defId).a("nodeId",nodeId).a("eventType", eventType).p());
	}
}

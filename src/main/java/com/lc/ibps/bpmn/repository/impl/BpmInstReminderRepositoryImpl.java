/*
 * Reads reminder settings of process instances. Both findByInstId overloads run the same
 * findByInstId statement with an instIds list. The node finder uses a separate statement keyed on
 * procInstId and nodeId.
 */
package com.lc.ibps.bpmn.repository.impl;

import cn.hutool.core.collection.ListUtil;

import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.bpmn.domain.BpmInstReminder;
import com.lc.ibps.bpmn.persistence.dao.BpmInstReminderQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmInstReminderPo;
import com.lc.ibps.bpmn.repository.BpmInstReminderRepository;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Repository;

/***
 * 实例催办配置
 *
 */
@Repository
public class BpmInstReminderRepositoryImpl extends AbstractRepository<String, BpmInstReminderPo, BpmInstReminder> implements BpmInstReminderRepository {
		
	@Resource
	@Lazy
	private BpmInstReminderQueryDao bpmInstReminderQueryDao;
	
	@Override
	public String getInternalElasticsearchIndex() {
		return "ibps_bpm_inst_reminder";
	}
	
	@Override
	protected IQueryDao<String, BpmInstReminderPo> getQueryDao() {
		return this.bpmInstReminderQueryDao;
	}
	
	@Override
	public String getInternalCacheName() {
		return "bpmInstReminder";
	}
	
	@Override
	public Class<BpmInstReminderPo> getPoClass() {
		return BpmInstReminderPo.class;
	}

	@Override
	public List<BpmInstReminderPo> findByInstId(String procInstId) {
		// Wraps the single id in a one-element list with Hutool's ListUtil, so it can reuse the
		// list-based statement. For example, id X becomes [X].
		List<BpmInstReminderPo> list = findByKey("findByInstId", "findIdsByInstId", b().a("instIds", ListUtil.toList(procInstId)).p());
		return list;
	}

	@Override
	public List<BpmInstReminderPo> findByInstId(List<String> instIds) {
		List<BpmInstReminderPo> list = findByKey("findByInstId", "findIdsByInstId", b().a("instIds", instIds).p());
		return list;
	}

	@Override
	public List<BpmInstReminderPo> findByInstIdNodeId(String procInstId,String nodeId) {
		// Here the instance parameter is named procInstId, not instIds as in the two finders
		// above.
		List<BpmInstReminderPo> list = findByKey("findByInstIdNodeId", "findIdsByInstIdNodeId", b().a("procInstId", procInstId).a("nodeId",nodeId).p());
		return list;
	}
}

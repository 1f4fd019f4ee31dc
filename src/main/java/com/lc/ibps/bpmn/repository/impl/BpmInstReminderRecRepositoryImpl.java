/*
 * Reads reminder records of process instances through an injected BpmInstReminderRecQueryDao,
 * which getQueryDao hands to AbstractRepository. It also counts those records per user and task.
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.bpmn.domain.BpmInstReminderRec;
import com.lc.ibps.bpmn.persistence.dao.BpmInstReminderRecQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmInstReminderRecPo;
import com.lc.ibps.bpmn.repository.BpmInstReminderRecRepository;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Repository;

/***
 * 催办记录
 *
 */
@Repository
public class BpmInstReminderRecRepositoryImpl extends AbstractRepository<String, BpmInstReminderRecPo, BpmInstReminderRec> implements BpmInstReminderRecRepository {
		
	@Resource
	@Lazy
	private BpmInstReminderRecQueryDao bpmInstReminderRecQueryDao;
	
	@Override
	public String getInternalElasticsearchIndex() {
		return "ibps_bpm_inst_reminder_rec";
	}
	
	@Override
	protected IQueryDao<String, BpmInstReminderRecPo> getQueryDao() {
		return this.bpmInstReminderRecQueryDao;
	}
	
	@Override
	public String getInternalCacheName() {
		return "bpmInstReminderRec";
	}
	
	@Override
	public Class<BpmInstReminderRecPo> getPoClass() {
		return BpmInstReminderRecPo.class;
	}

	@Override
	public List<BpmInstReminderRecPo> findByInstId(List<String> instIds) {
		// Accepts a list of instance ids and returns the records for all of them in one query.
		List<BpmInstReminderRecPo> list = findByKey("findByInstId", "findIdsByInstId", b().a("instIds", instIds).p());
		return list;
	}

	@Override
	public int getAmountByUserTaskId(String taskId, String userId,
			int remindType) {
		// Counts directly on the DAO instead of through findByKey, so no records are loaded. The
		// result is the number of reminders of the given type for that user and task.
		return bpmInstReminderRecQueryDao.countByKey("getAmountByUserTaskId",b().a("userId", userId).a("taskId", taskId).a("remindType", remindType).p());
	}

	
}

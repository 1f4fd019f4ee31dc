/*
 * Keeps reminder records of process instances and deletes them in two ways. delExpired removes the
 * rows returned by a named query. delByInst removes every record of a list of instances and is
 * called by BpmInstReminder after it deletes the matching settings.
 */
package com.lc.ibps.bpmn.domain;

import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.dao.BpmInstReminderRecDao;
import com.lc.ibps.bpmn.persistence.dao.BpmInstReminderRecQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmInstReminderRecPo;
import com.lc.ibps.bpmn.repository.BpmInstReminderRecRepository;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * <pre>
 * 描述：实例催办记录 处理类
 * </pre>
 */
@Service
@Transactional
public class BpmInstReminderRec extends AbstractDomain<String, BpmInstReminderRecPo> {
	
	private static final long serialVersionUID = -2188982295828233297L;

	@Override
	protected void init() {
	}

	@Resource
	@Lazy
	private BpmInstReminderRecDao bpmInstReminderRecDao;

	@Override
	public Class<BpmInstReminderRecPo> getPoClass() {
		return BpmInstReminderRecPo.class;
	}

	@Resource
	@Lazy
	private BpmInstReminderRecQueryDao bpmInstReminderRecQueryDao;

	@Resource
	@Lazy
	private BpmInstReminderRecRepository bpmInstReminderRecRepository;
	
	@Override
	protected IQueryDao<String, BpmInstReminderRecPo> getInternalQueryDao() {
		return bpmInstReminderRecQueryDao;
	}

	@Override
	protected IDao<String, BpmInstReminderRecPo> getInternalDao() {
		return bpmInstReminderRecDao;
	}
	
	@Override
	public String getInternalCacheName(){
		return "bpmInstReminderRec";
	}
	
	/**
	 * 删除过期数据
	 *
	 */
	public void delExpired() {
		// The findIds4Expired key selects the expired rows, and each one is then deleted
		// separately through delete(id).
		List<BpmInstReminderRecPo> list = bpmInstReminderRecQueryDao.findByKey("findIds4Expired");
		for(BpmInstReminderRecPo po:list){
			delete(po.getId());
		}
	}
	
	/**
	 * Returns without deleting when no record belongs to the given instances. Otherwise the
	 * collected ids go to the removeByInstId statement together with the instIds parameter.
	 */
	public void delByInst(List<String> instList) {
		List<BpmInstReminderRecPo> list = bpmInstReminderRecRepository.findByInstId(instList);
		if(BeanUtils.isEmpty(list)){
			return;
		}
		
		List<String> ids = new ArrayList<String>(list.size());
		for(BpmInstReminderRecPo po:list){
			ids.add(po.getId());
		}
		
		delete("removeByInstId", ids,b().a("instIds",instList).p());
	}
	
}

/*
 * Stores reminder settings for a process instance, one row per added signature node, built from a
 * settings map. It also deletes those settings per instance, then has BpmInstReminderRec delete
 * the matching reminder records. Class-level @Transactional runs each public method in a Spring
 * transaction, so the settings delete and the record delete that follows happen within one call's
 * transaction.
 */
package com.lc.ibps.bpmn.domain;

import cn.hippo4j.common.toolkit.StringUtil;
import cn.hutool.core.collection.ListUtil;

import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.MapUtil;
import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.web.util.XssUtil;
import com.lc.ibps.bpmn.persistence.dao.BpmInstReminderDao;
import com.lc.ibps.bpmn.persistence.dao.BpmInstReminderQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmInstReminderPo;
import com.lc.ibps.bpmn.repository.BpmInstReminderRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * <pre>
 * 描述：实例催办设置 处理类
 * </pre>
 */
@Service
@Transactional
public class BpmInstReminder extends AbstractDomain<String, BpmInstReminderPo> {
	
	private static final long serialVersionUID = -8244219130046968178L;

	@Override
	protected void init() {
	}

	@Resource
	@Lazy
	private BpmInstReminderDao bpmInstReminderDao;

	@Override
	public Class<BpmInstReminderPo> getPoClass() {
		return BpmInstReminderPo.class;
	}

	@Resource
	@Lazy
	private BpmInstReminderQueryDao bpmInstReminderQueryDao;

	@Resource
	@Lazy
	private BpmInstReminderRepository bpmInstReminderRepository;
	
	@Resource
	@Lazy
	private BpmInstReminderRec bpmInstReminderRec;
	
	@Override
	protected IQueryDao<String, BpmInstReminderPo> getInternalQueryDao() {
		return bpmInstReminderQueryDao;
	}

	@Override
	protected IDao<String, BpmInstReminderPo> getInternalDao() {
		return bpmInstReminderDao;
	}
	
	@Override
	public String getInternalCacheName(){
		return "bpmInstReminder";
	}
	
	/**
	 * 保存创建实例时的配置
	 */
	public  void saveReminder(Map<String, Object> addSetting,String instId,String instDefXmlId,String curNodeId, List<String> addSignatureNodeIds) {
		if(BeanUtils.isEmpty(addSetting)) return;
		// Each node id gets its own row with the same settings, and curNodeId is stored as the
		// related node.
		for(String addSignatureNodeId : addSignatureNodeIds){
			createReminderPo(addSetting,instId,instDefXmlId,curNodeId,addSignatureNodeId);
		}
	}
	
	private void createReminderPo(Map<String, Object> addSetting, String instId, String instDefXmlId, String curNodeId, String addSignatureNodeId){
		BpmInstReminderPo po = new BpmInstReminderPo();

		po.setProcInstId(instId);
		po.setProcDefId(instDefXmlId);
		po.setNodeId(addSignatureNodeId);
		po.setRelNodeId(curNodeId);
		String remind = MapUtil.getString(addSetting, "remind");
		String term = MapUtil.getString(addSetting, "term");
		
		// When both remind and term are blank no row is saved for this node.
		if(StringUtil.isBlank(remind) && StringUtil.isBlank(term)){
			return;
		}
		
		// a blank remind or term is none
		po.setStartTime("none".equals(remind) || StringUtil.isBlank(remind)?null:Integer.valueOf(remind));
		po.setRelTimeType("caltime");
		po.setDueTime("none".equals(term) || StringUtil.isBlank(term)?null:Integer.valueOf(term));
		po.setDueAction(MapUtil.getString(addSetting, "dueAction"));

		Map<String, Object> messageContentMap = (Map<String, Object>) MapUtil.get(addSetting, "messageContent");
		po.setMsgType(MapUtil.getString(messageContentMap, "msgType"));
		po.setHtml(MapUtil.getString(messageContentMap, "messageContentMap"));
		po.setPlainText(MapUtil.getString(messageContentMap, "plainText"));
		String html = MapUtil.getString(messageContentMap, "html");
		// A non-blank html entry replaces the value set a few lines above and is stored
		// XSS-escaped.
		if(StringUtil.isNotBlank(html)){
			po.setHtml(XssUtil.escapeXSS(html));
		}
		
		save(po);
	}
	
	/**
	 * 根据实例id删除设置
	 *
	 * @param instId
	 */
	public void deleteByInst(String instId) {
		// When the instance has no settings the method returns early, so its reminder records are
		// left untouched.
		List<BpmInstReminderPo> settings = bpmInstReminderRepository.findByInstId(instId);
		if(BeanUtils.isEmpty(settings)){
			return;
		}
		
		List<String> ids = new ArrayList<String>();
		for(BpmInstReminderPo po:settings){
			ids.add(po.getId());
		}
		// The single id is wrapped in a list because the removeByInstId statement and
		// BpmInstReminderRec.delByInst both take instIds as a list.
		List<String> instIds = ListUtil.toList(instId);
		delete("removeByInstId", ids,b().a("instIds",instIds).p());
		bpmInstReminderRec.delByInst(instIds);
	}

	/**
	 * List form of deleteByInst: collects the ids of all settings for the given instances, removes
	 * them, then removes their reminder records. An empty lookup returns without touching either
	 * table.
	 */
	public void delByInst(List<String> instList) {
		List<BpmInstReminderPo> list = bpmInstReminderRepository.findByInstId(instList);
		if(BeanUtils.isEmpty(list)){
			return;
		}
		
		List<String> ids = new ArrayList<String>(list.size());
		for(BpmInstReminderPo po:list){
			ids.add(po.getId());
		}
		delete("removeByInstId", ids,b().a("instIds",instList).p());
		bpmInstReminderRec.delByInst(instList);
	}
	
}

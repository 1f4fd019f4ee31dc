/*
 * Finds the stored definition XML by one of three ids. All three lookups run the same
 * findByOtherId statement and fill only one parameter name: instId, bpmnDefId or defId. Each
 * returns the first row, or null when nothing matches.
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.bpmn.domain.BpmInstDefXml;
import com.lc.ibps.bpmn.persistence.dao.BpmInstDefXmlQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmInstDefXmlPo;
import com.lc.ibps.bpmn.repository.BpmInstDefXmlRepository;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Repository;

/***
 * 流程实例定义XML
 *
 */
@Repository
public class BpmInstDefXmlRepositoryImpl extends AbstractRepository<String, BpmInstDefXmlPo, BpmInstDefXml> implements BpmInstDefXmlRepository {
		
	@Resource
	@Lazy
	private BpmInstDefXmlQueryDao bpmInstDefXmlQueryDao;
	
	@Override
	public String getInternalElasticsearchIndex() {
		return "ibps_bpm_inst_def_xml";
	}
	
	@Override
	protected IQueryDao<String, BpmInstDefXmlPo> getQueryDao() {
		return this.bpmInstDefXmlQueryDao;
	}
	
	@Override
	public String getInternalCacheName() {
		return "bpmInstDefXml";
	}
	
	@Override
	public Class<BpmInstDefXmlPo> getPoClass() {
		return BpmInstDefXmlPo.class;
	}
	
	@Override
	public BpmInstDefXmlPo getByInstId(String instId) {
		// Only instId is set here. If several rows share the instance id, the rest are dropped and
		// the first is kept.
		List<BpmInstDefXmlPo> list = findByKey("findByOtherId", "findIdsByOtherId", b().a("instId", instId).p());
		return BeanUtils.isEmpty(list) ? null : list.get(0);
	}

	@Override
	public BpmInstDefXmlPo getByBpmnDefId(String bpmnDefId) {
		List<BpmInstDefXmlPo> list = findByKey("findByOtherId", "findIdsByOtherId", b().a("bpmnDefId", bpmnDefId).p());
		return BeanUtils.isEmpty(list) ? null : list.get(0);
	}

	@Override
	public BpmInstDefXmlPo getByDefId(String defId) {
		List<BpmInstDefXmlPo> list = findByKey("findByOtherId", "findIdsByOtherId", b().a("defId", defId).p());
		return BeanUtils.isEmpty(list) ? null : list.get(0);
	}
	
}

/*
 * Reads and stores process definition XML rows through BpmDefineXmlQueryDao, and overrides the
 * internal cache name with a fixed value.
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.bpmn.domain.BpmDefineXml;
import com.lc.ibps.bpmn.persistence.dao.BpmDefineXmlQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmDefineXmlPo;
import com.lc.ibps.bpmn.repository.BpmDefineXmlRepository;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Repository;

@Repository
public class BpmDefineXmlRepositoryImpl extends AbstractRepository<String, BpmDefineXmlPo, BpmDefineXml> implements BpmDefineXmlRepository {
	@Resource
	@Lazy
	private BpmDefineXmlQueryDao bpmDefineXmlQueryDao;

	@Override
	protected IQueryDao<String, BpmDefineXmlPo> getQueryDao() {
		return bpmDefineXmlQueryDao;
	}

	@Override
	public Class<BpmDefineXmlPo> getPoClass() {
		return BpmDefineXmlPo.class;
	}

	@Override
	public String getInternalCacheName() {
		return "ibps.bpm.def";
	}
}

/*
 * Stores the definition XML records through the shared AbstractDomain base, which gets this
 * class's persistence type, DAOs, cache name "ibps.bpm.def" and type name from the overrides
 * below. Update logging is switched off. The DAOs are fetched from the application context on
 * first use and kept in fields, so later calls reuse them. An update is refused with a
 * BaseException unless both the definition XML and the BPMN XML are non-blank.
 */
package com.lc.ibps.bpmn.domain;

import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.dao.BpmDefineXmlDao;
import com.lc.ibps.bpmn.persistence.dao.BpmDefineXmlQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmDefineXmlPo;

import org.springframework.stereotype.Service;

/**
 * 业务定义Xml定义
 *
 */
@Service
public class BpmDefineXml extends AbstractDomain<String, BpmDefineXmlPo> {
	private static final long serialVersionUID = 686113871548513438L;
	
	private BpmDefineXmlDao bpmDefineXmlDao;
	private BpmDefineXmlQueryDao bpmDefineXmlQueryDao;
	@Override
	protected void init() {
	}
	
	/**
	 * There is no injection annotation here, so the field stays null until this first call looks
	 * the bean up; the query DAO getter below works the same way.
	 */
	private BpmDefineXmlDao bpmDefineXmlDao(){
		if(bpmDefineXmlDao == null){
			bpmDefineXmlDao = AppUtil.getBean(BpmDefineXmlDao.class);
		}
		return bpmDefineXmlDao;
	}
	
	private BpmDefineXmlQueryDao bpmDefineXmlQueryDao(){
		if(bpmDefineXmlQueryDao == null){
			bpmDefineXmlQueryDao = AppUtil.getBean(BpmDefineXmlQueryDao.class);
		}
		return bpmDefineXmlQueryDao;
	}
	
	@Override
	public Class<BpmDefineXmlPo> getPoClass() {
		return BpmDefineXmlPo.class;
	}
	
	@Override
	protected IDao<String, BpmDefineXmlPo> getInternalDao() {
		return bpmDefineXmlDao();
	}

	@Override
	protected IQueryDao<String, BpmDefineXmlPo> getInternalQueryDao() {
		return bpmDefineXmlQueryDao();
	}

	@Override
	public boolean isUpdateLogOpenning() {
		return false;
	}

	@Override
	public String getInternalCacheName() {
		return "ibps.bpm.def";
	}

	@Override
	public String getInternalType() {
		return "BpmDefineXml";
	}

	@Override
	protected void updateInternal(BpmDefineXmlPo p) {
		// Both checks run before super.updateInternal, so a blank value in either field leaves the
		// stored row unchanged.
		if(StringUtil.isBlank(p.getDefXml())) {
			throw new BaseException("def xml is not null");
		}
		if(StringUtil.isBlank(p.getBpmnXml())) {
			throw new BaseException("bpmn xml is not null");
		}
		super.updateInternal(p);
	}
	
	
}

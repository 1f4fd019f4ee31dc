/*
 * Spring service for the links between process instances and business data, built on
 * AbstractDomain. Deleting by business key runs a query first and a delete after it: the
 * findByBusKey query collects the link ids, then the base delete receives those ids with the same
 * po as its statement parameter.
 */
package com.lc.ibps.bpmn.domain;

import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.dao.BpmBusRelDao;
import com.lc.ibps.bpmn.persistence.dao.BpmBusRelQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmBusRelPo;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * Links between process instances and business data.
 */
@Service
public class BpmBusRel extends AbstractDomain<String, BpmBusRelPo> {
	private static final long serialVersionUID = 1L;

	@Resource
	@Lazy
	private BpmBusRelDao bpmBusRelDao;
	@Resource
	@Lazy
	private BpmBusRelQueryDao bpmBusRelQueryDao;

	@Override
	protected void init() {
	}

	@Override
	public Class<BpmBusRelPo> getPoClass() {
		return BpmBusRelPo.class;
	}

	@Override
	protected IDao<String, BpmBusRelPo> getInternalDao() {
		return bpmBusRelDao;
	}

	@Override
	protected IQueryDao<String, BpmBusRelPo> getInternalQueryDao() {
		return bpmBusRelQueryDao;
	}

	/** Deletes the links of the business key and form; isMain: the main-table links, else the sub-table ones. */
	public void delByBusKey(BpmBusRelPo po, boolean isMain) {
		// Changes the caller's po: isMain becomes 1 or 0 and keeps that value after the call,
		// since the same object serves as both query filter and delete parameter.
		po.setIsMain(isMain ? 1 : 0);
		List<String> ids = new ArrayList<String>();
		// Only ids are kept, so a po used as the filter needs just the fields findByBusKey matches
		// on.
		for (BpmBusRelPo rel : bpmBusRelQueryDao.findByKey("findByBusKey", po)) {
			ids.add(rel.getId());
		}
		// When no link matches, delete still runs, with an empty id list.
		delete("removeByBusKey", ids, po);
	}
}

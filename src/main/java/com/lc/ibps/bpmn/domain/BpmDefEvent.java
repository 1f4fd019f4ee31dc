/*
 * Spring service for the event rules on definition nodes. It adds nothing of its own to
 * AbstractDomain and only supplies the entity class and the two lazily injected DAOs the base
 * class works through.
 */
package com.lc.ibps.bpmn.domain;

import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.dao.BpmDefEventDao;
import com.lc.ibps.bpmn.persistence.dao.BpmDefEventQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmDefEventPo;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * Event rules of definition nodes.
 */
@Service
public class BpmDefEvent extends AbstractDomain<String, BpmDefEventPo> {
	private static final long serialVersionUID = 1L;

	@Resource
	@Lazy
	private BpmDefEventDao bpmDefEventDao;
	@Resource
	@Lazy
	private BpmDefEventQueryDao bpmDefEventQueryDao;

	/**
	 * Empty, since this domain has no setup of its own.
	 */
	@Override
	protected void init() {
	}

	@Override
	public Class<BpmDefEventPo> getPoClass() {
		return BpmDefEventPo.class;
	}

	@Override
	protected IDao<String, BpmDefEventPo> getInternalDao() {
		return bpmDefEventDao;
	}

	@Override
	protected IQueryDao<String, BpmDefEventPo> getInternalQueryDao() {
		return bpmDefEventQueryDao;
	}
}

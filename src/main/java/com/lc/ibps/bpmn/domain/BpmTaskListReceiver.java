/*
 * Persists the receivers of task lists through the shared domain base, supplying only the entity
 * class and the write and query DAOs it works with; no behaviour is added.
 */
package com.lc.ibps.bpmn.domain;

import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskListReceiverDao;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskListReceiverQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskListReceiverPo;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * Receivers of task lists.
 */
@Service
public class BpmTaskListReceiver extends AbstractDomain<String, BpmTaskListReceiverPo> {
	private static final long serialVersionUID = 1L;

	/**
	 * Injected lazily, as a proxy resolved on first use.
	 */
	@Resource
	@Lazy
	private BpmTaskListReceiverDao bpmTaskListReceiverDao;
	@Resource
	@Lazy
	private BpmTaskListReceiverQueryDao bpmTaskListReceiverQueryDao;

	@Override
	protected void init() {
	}

	@Override
	public Class<BpmTaskListReceiverPo> getPoClass() {
		return BpmTaskListReceiverPo.class;
	}

	/**
	 * Inserts, updates and deletes from the base class go through this DAO; reads go through the
	 * query DAO below.
	 */
	@Override
	protected IDao<String, BpmTaskListReceiverPo> getInternalDao() {
		return bpmTaskListReceiverDao;
	}

	@Override
	protected IQueryDao<String, BpmTaskListReceiverPo> getInternalQueryDao() {
		return bpmTaskListReceiverQueryDao;
	}
}

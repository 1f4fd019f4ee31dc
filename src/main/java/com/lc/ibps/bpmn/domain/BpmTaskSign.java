package com.lc.ibps.bpmn.domain;

import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskSignDao;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskSignQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskSignPo;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * Votes of sign (countersign) tasks.
 */
@Service
public class BpmTaskSign extends AbstractDomain<String, BpmTaskSignPo> {
	private static final long serialVersionUID = 1L;

	@Resource
	@Lazy
	private BpmTaskSignDao bpmTaskSignDao;
	@Resource
	@Lazy
	private BpmTaskSignQueryDao bpmTaskSignQueryDao;

	@Override
	protected void init() {
	}

	@Override
	public Class<BpmTaskSignPo> getPoClass() {
		return BpmTaskSignPo.class;
	}

	@Override
	protected IDao<String, BpmTaskSignPo> getInternalDao() {
		return bpmTaskSignDao;
	}

	@Override
	protected IQueryDao<String, BpmTaskSignPo> getInternalQueryDao() {
		return bpmTaskSignQueryDao;
	}

	/** Records the user's vote on the sign row of instance, node, batch and index (inserted when absent). */
	public void vote(BpmTaskSignPo po, String userId) {
		po.setExecutor(userId);
		po.setVoteTime(new Date());
		BpmTaskSignPo row = bpmTaskSignQueryDao.getByKey("getByInstNodeBatchIndex", po);
		if (row == null) {
			create(po);
		} else {
			po.setId(row.getId());
			po.setSignResult(row.getSignResult());
			update(po);
		}
	}

	/** Deletes the rows of the instances. */
	public void delByInst(List<String> instIds) {
		delete("removeByInstIds", bpmTaskSignQueryDao.findIdsByInstIds(instIds), b().a("instIds", instIds).p());
	}
}

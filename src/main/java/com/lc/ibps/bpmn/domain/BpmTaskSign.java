/*
 * Records the votes cast on a sign node and, once the last vote of a batch is in, works out the
 * node's result and writes it onto every vote of that batch. Votes are keyed by instance, node,
 * batch and index. The number of expected votes comes from the engine variable nrOfInstances of
 * the task, and the sign rule comes from the instance's node definition.
 */
package com.lc.ibps.bpmn.domain;

import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.api.constant.DecideType;
import com.lc.ibps.bpmn.api.constant.NodeStatus;
import com.lc.ibps.bpmn.api.constant.VoteType;
import com.lc.ibps.bpmn.api.define.IBpmDefineReader;
import com.lc.ibps.bpmn.api.model.node.SignNodeDefine;
import com.lc.ibps.bpmn.api.model.node.SignRule;
import com.lc.ibps.bpmn.api.nat.task.NatTaskService;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskSignDao;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskSignQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskSignPo;

import java.util.ArrayList;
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
	@Resource
	@Lazy
	private NatTaskService natTaskService;
	@Resource
	@Lazy
	private IBpmDefineReader bpmDefineReader;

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

	/**
	 * Records the user's vote on the sign row of instance, node, batch and index (inserted when absent).
	 * Once every instance of the batch voted, the node's sign rule decides: its decide type is the result
	 * when that vote reaches the amount (or percentage), else the other one; the batch's rows keep it.
	 */
	public void vote(BpmTaskSignPo po, String userId) {
		po.setExecutor(userId);
		po.setVoteTime(new Date());
		// Looks up an earlier vote on the same instance, node, batch and index; when one is found,
		// that row is updated in place and keeps its stored sign result.
		BpmTaskSignPo row = bpmTaskSignQueryDao.getByKey("getByInstNodeBatchIndex", po);
		if (row == null) {
			create(po);
		} else {
			po.setId(row.getId());
			po.setSignResult(row.getSignResult());
			update(po);
		}
		// Counting reads every index from 0 to nrOfInstances - 1; the first missing one ends the
		// call, so the result is worked out only when all votes exist.
		int instances = (Integer) natTaskService.getVariable(po.getTaskId(), "nrOfInstances");
		List<BpmTaskSignPo> votes = new ArrayList<>();
		for (short i = 0; i < instances; i++) {
			BpmTaskSignPo key = new BpmTaskSignPo();
			key.setInstId(po.getInstId());
			key.setNodeId(po.getNodeId());
			key.setBatch(po.getBatch());
			key.setIndex(i);
			BpmTaskSignPo vote = bpmTaskSignQueryDao.getByKey("getByInstNodeBatchIndex", key);
			if (vote == null) {
				return;
			}
			votes.add(vote);
		}
		SignRule rule = ((SignNodeDefine) bpmDefineReader.getNodeByInstId(po.getInstId(), po.getNodeId())).getSignRule();
		// Without a rule on the node, a new SignRule is used.
		rule = rule == null ? new SignRule() : rule;
		String decide = rule.getDecideType().getKey();
		long count = votes.stream().filter(v -> decide.equals(v.getVoteResult())).count();
		// Example: PERCENT with amount 60 and 5 instances needs count*100 >= 300, so 3 matching
		// votes reach it; in the other case, 2 matching votes reach an amount of 2.
		boolean reached = rule.getVoteType() == VoteType.PERCENT ? count * 100 >= rule.getVoteAmount() * instances : count >= rule.getVoteAmount();
		for (BpmTaskSignPo vote : votes) {
			// Reached with decide type AGREE gives AGREE, and reached with OPPOSE gives OPPOSE;
			// when not reached, the result is the other one.
			vote.setSignResult(reached == (DecideType.AGREE == rule.getDecideType()) ? NodeStatus.AGREE.getKey() : NodeStatus.OPPOSE.getKey());
			update(vote);
		}
	}

	/** Deletes the rows of the instances. */
	public void delByInst(List<String> instIds) {
		delete("removeByInstIds", bpmTaskSignQueryDao.findIdsByInstIds(instIds), b().a("instIds", instIds).p());
	}
}

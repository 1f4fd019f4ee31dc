package com.lc.ibps.bpmn.domain;

import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.id.UniqueIdUtil;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.api.cmd.ActionCmd;
import com.lc.ibps.bpmn.api.constant.NodeType;
import com.lc.ibps.bpmn.api.context.BpmnContextUtil;
import com.lc.ibps.bpmn.api.define.IBpmDefineReader;
import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateExecution;
import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateTask;
import com.lc.ibps.bpmn.api.model.task.IBpmTask;
import com.lc.ibps.bpmn.persistence.dao.BpmExecDao;
import com.lc.ibps.bpmn.persistence.dao.BpmExecQueryDao;
import com.lc.ibps.bpmn.persistence.dao.BpmExecSeqDao;
import com.lc.ibps.bpmn.persistence.entity.BpmExecPo;
import com.lc.ibps.bpmn.persistence.entity.BpmExecSeqPo;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import com.lc.ibps.bpmn.repository.BpmExecRepository;
import com.lc.ibps.bpmn.repository.BpmInstRepository;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * Execution stack of process instances: one record per node reached, linked to its predecessors.
 */
@Service
public class BpmExec extends AbstractDomain<String, BpmExecPo> {
	private static final long serialVersionUID = 1L;

	@Resource
	@Lazy
	private BpmExecDao bpmExecDao;
	@Resource
	@Lazy
	private BpmExecQueryDao bpmExecQueryDao;
	@Resource
	@Lazy
	private BpmExecSeqDao bpmExecSeqDao;
	@Resource
	@Lazy
	private BpmExecRepository bpmExecRepository;
	@Resource
	@Lazy
	private BpmInstRepository bpmInstRepository;
	@Resource
	@Lazy
	private IBpmDefineReader bpmDefineReader;

	@Override
	protected void init() {
	}

	@Override
	public Class<BpmExecPo> getPoClass() {
		return BpmExecPo.class;
	}

	@Override
	protected IDao<String, BpmExecPo> getInternalDao() {
		return bpmExecDao;
	}

	@Override
	protected IQueryDao<String, BpmExecPo> getInternalQueryDao() {
		return bpmExecQueryDao;
	}

	/** Start or end event (also of a sub-process): a completed record. */
	public void pushStratOrEndEvent(String nodeId, String nodeType, String procDefId, String instId, String parentExecId) {
		link(record(instId, nodeId, nodeType, procDefId, BpmExecPo.EXEC_STATUS_COMPLETE), parentExecId);
	}

	/** End event of the process: a completed record; no record of the instance stays open. */
	public void pushEndEvent(String nodeId, String nodeType, String procDefId, String instId, String parentExecId) {
		pushStratOrEndEvent(nodeId, nodeType, procDefId, instId, parentExecId);
		for (BpmExecPo po : bpmExecRepository.findByInstNodeStatus(instId, null, BpmExecPo.EXEC_STATUS_INIT)) {
			po.setStatus(BpmExecPo.EXEC_STATUS_COMPLETE);
			update(po);
		}
	}

	/**
	 * Gateway or synthetic sub-process gateway: a completed record, marked when a join was met; a
	 * branch reaching a join whose record no node follows yet becomes one more source of that record.
	 */
	public void pushEvent(String nodeId, String nodeType, String procDefId, String instId, String parentExecId) {
		BpmExecPo join = bpmExecRepository.getFirstByInstNodeStatus(instId, nodeId, null);
		if (join != null && bpmExecRepository.findByPId(join.getId()).isEmpty()) {
			seq(StringUtil.isNotBlank(parentExecId) ? bpmExecRepository.get(parentExecId) : source(instId), join);
			passed(join);
			return;
		}
		BpmExecPo rec = record(instId, nodeId, nodeType, procDefId, BpmExecPo.EXEC_STATUS_COMPLETE);
		ActionCmd cmd = BpmnContextUtil.getActionCmd(instId);
		if (cmd != null && "GatewayMetJoinEvent".equals(cmd.getTransitVars("CurrentEventType"))) {
			rec.setIsGatewayMetjoin((short) 1);
		}
		link(rec, parentExecId);
	}

	/** Automatic task (script, service ...): a completed record. */
	public void pushAutoTask(BpmDelegateExecution execution) {
		String instId = (String) execution.getVariable("instanceId_");
		String nodeId = execution.getNodeId();
		link(record(instId, nodeId, bpmDefineReader.getNodeByInstId(instId, nodeId).getType().getKey(), null, BpmExecPo.EXEC_STATUS_COMPLETE), null);
	}

	/** User task: an open record; a record that pop made ready for the node takes the task. */
	public void push(BpmDelegateTask task) {
		String instId = (String) task.getVariable("instanceId_");
		String nodeId = task.getTaskDefinitionKey();
		BpmExecPo rec = bpmExecRepository.getFirstByInstNodeStatus(instId, nodeId, BpmExecPo.EXEC_STATUS_INIT);
		if (rec != null && rec.getTaskId() == null) {
			rec.setTaskId(task.getId());
			update(rec);
			return;
		}
		rec = record(instId, nodeId, bpmDefineReader.getNodeByInstId(instId, nodeId).getType().getKey(), null, BpmExecPo.EXEC_STATUS_INIT);
		rec.setTaskId(task.getId());
		rec.setExerId(task.getVariableString("curUser"));
		link(rec, null);
	}

	/**
	 * Reject: cancels the records from the current node back to the destination and makes a record
	 * ready for the destination; with handleMode "direct" it leads back to the current node and the
	 * rejecting user. Call it before the task moves to the destination.
	 */
	public void pop(String instId, String currentNode, String currentToken, String handleMode, String destinationNode, String destinationToken, String userId) {
		back(instId, currentNode, handleMode, destinationNode, userId);
	}

	/** Reject to the first node after the start event, as pop. */
	public void popToStart(String instId, String currentNode, String handleMode, String userId) {
		back(instId, currentNode, handleMode, null, userId);
	}

	private void back(String instId, String currentNode, String handleMode, String destinationNode, String userId) {
		BpmExecPo cur = bpmExecRepository.getFirstByInstNodeStatus(instId, currentNode, BpmExecPo.EXEC_STATUS_INIT);
		BpmExecPo dest = cancel(cur, destinationNode);
		if (dest == null) {
			return;
		}
		BpmExecPo rec = record(instId, dest.getNodeId(), dest.getNodeType(), dest.getProcDefId(), BpmExecPo.EXEC_STATUS_INIT);
		rec.setExerId(userId);
		if ("direct".equals(handleMode)) {
			rec.setTargetNode(currentNode);
		}
		link(rec, cur.getId());
	}

	/**
	 * Cancels rec and the records before it up to the record of node destNode, which it returns;
	 * with destNode null up to the start event, returning the record after it.
	 */
	private BpmExecPo cancel(BpmExecPo rec, String destNode) {
		rec.setStatus(BpmExecPo.EXEC_STATUS_CANCEL);
		update(rec);
		for (BpmExecPo s : rec.getSrcExecList()) {
			BpmExecPo src = bpmExecRepository.get(s.getId());
			if (destNode == null ? NodeType.START.getKey().equals(src.getNodeType()) : destNode.equals(src.getNodeId())) {
				return destNode == null ? rec : src;
			}
			BpmExecPo found = cancel(src, destNode);
			if (found != null) {
				return found;
			}
		}
		return destNode == null && rec.getSrcExecList().isEmpty() ? rec : null;
	}

	private BpmExecPo record(String instId, String nodeId, String nodeType, String procDefId, String status) {
		BpmInstPo inst = bpmInstRepository.get(instId);
		BpmExecPo rec = new BpmExecPo();
		rec.setId(UniqueIdUtil.getId());
		rec.setProcInstId(instId);
		rec.setParentProcInstId(inst == null ? null : inst.getParentInstId());
		rec.setProcDefId(procDefId == null && inst != null ? inst.getProcDefId() : procDefId);
		rec.setNodeId(nodeId);
		rec.setNodeType(nodeType);
		rec.setStatus(status);
		rec.setIsGatewayMetjoin((short) 0);
		return rec;
	}

	/** Stores rec after its predecessor: the record parentExecId, else the one source() finds. */
	private void link(BpmExecPo rec, String parentExecId) {
		BpmExecPo src = StringUtil.isNotBlank(parentExecId) ? bpmExecRepository.get(parentExecId) : source(rec.getProcInstId());
		create(rec);
		seq(src, rec);
		passed(rec);
	}

	private void seq(BpmExecPo src, BpmExecPo rec) {
		if (src != null) {
			BpmExecSeqPo seq = new BpmExecSeqPo();
			seq.setId(UniqueIdUtil.getId());
			seq.setSrcExecId(src.getId());
			seq.setSrcProcExecId(src.getId());
			seq.setTargetExecId(rec.getId());
			bpmExecSeqDao.create(seq);
		}
	}

	/** A node passed (event, gateway, auto task) precedes the next records of the running command. */
	private void passed(BpmExecPo rec) {
		ActionCmd cmd = BpmnContextUtil.getActionCmd(rec.getProcInstId());
		if (cmd != null && BpmExecPo.EXEC_STATUS_COMPLETE.equals(rec.getStatus())) {
			cmd.addTransitVars("bpmExecPassed_", rec.getId());
		}
	}

	/** Completes the task's record when it is still open. */
	public void complete(IBpmTask task) {
		for (BpmExecPo po : bpmExecRepository.findByInstNodeStatus(task.getProcInstId(), task.getNodeId(), BpmExecPo.EXEC_STATUS_INIT)) {
			if (task.getTaskId().equals(po.getTaskId())) {
				po.setStatus(BpmExecPo.EXEC_STATUS_COMPLETE);
				update(po);
			}
		}
	}

	/**
	 * Predecessor of a new record: the node the running command passed last, else the record of
	 * the task it finishes (completed now).
	 */
	private BpmExecPo source(String instId) {
		ActionCmd cmd = BpmnContextUtil.getActionCmd(instId);
		Object passed = cmd == null ? null : cmd.getTransitVars("bpmExecPassed_");
		if (passed != null) {
			return bpmExecRepository.get((String) passed);
		}
		Object task = cmd == null ? null : cmd.getTransitVars("bpmTask_");
		if (!(task instanceof IBpmTask)) {
			return null;
		}
		IBpmTask t = (IBpmTask) task;
		complete(t);
		for (BpmExecPo po : bpmExecRepository.findByInstNodeStatus(instId, t.getNodeId(), null)) {
			if (t.getTaskId().equals(po.getTaskId())) {
				return po;
			}
		}
		return null;
	}
}

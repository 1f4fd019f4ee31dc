/*
 * Manually ends the instances behind a comma-separated list of task ids, one id at a time, in one
 * transaction. For each id the engine instance is deleted first. Then every module task of that
 * instance is cleared together with its pending approval, the module instance is marked, and the
 * instance's creator is messaged. The starter is read before anything is deleted, so the message
 * can still be addressed.
 */
package com.lc.ibps.bpmn.service.impl;

import com.lc.ibps.bpmn.api.constant.NodeStatus;
import com.lc.ibps.bpmn.api.constant.ProcInstStatus;
import com.lc.ibps.bpmn.api.service.BpmTaskManagerService;
import com.lc.ibps.bpmn.domain.BpmApprove;
import com.lc.ibps.bpmn.domain.BpmInst;
import com.lc.ibps.bpmn.domain.BpmTask;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmApprovePo;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import com.lc.ibps.bpmn.repository.BpmApproveRepository;
import com.lc.ibps.bpmn.repository.BpmInstRepository;
import com.lc.ibps.bpmn.repository.BpmTaskRepository;
import com.lc.ibps.cloud.mq.core.IMessageSender;

import java.util.Collections;
import java.util.Date;

import javax.annotation.Resource;

import org.activiti.engine.RuntimeService;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Ends process instances by hand: the engine's instance is deleted, the open tasks are removed, their
 * pending approvals are closed as manually ended (auditor = acting user, opinion = cause), the instance
 * is marked manually ended and its starter is told on the given channel.
 */
@Service
@Transactional
public class BpmTaskManagerServiceImpl implements BpmTaskManagerService {
	@Resource
	@Lazy
	private BpmTaskQueryDao bpmTaskQueryDao;
	@Resource
	@Lazy
	private BpmTaskRepository bpmTaskRepository;
	@Resource
	@Lazy
	private BpmInstRepository bpmInstRepository;
	@Resource
	@Lazy
	private BpmApproveRepository bpmApproveRepository;
	@Resource
	@Lazy
	private BpmApprove bpmApproveDomain;
	@Resource
	@Lazy
	private BpmTask bpmTaskDomain;
	@Resource
	@Lazy
	private BpmInst bpmInstDomain;
	@Resource
	@Lazy
	private RuntimeService runtimeService;
	@Resource
	@Lazy
	private IMessageSender messageSender;

	@Override
	public void endProcessByTaskIds(String taskIds, String msgType, String cause, String userId) throws Exception {
		// Ids are split on commas and trimmed: "t1, t2" gives t1 and t2.
		for (String taskId : taskIds.split(",")) {
			BpmTaskPo task = bpmTaskQueryDao.getByRelateTask(taskId.trim());
			// An id matching no task is skipped without error, and the rest of the list goes on.
			if (task == null) {
				continue;
			}
			BpmInstPo inst = bpmInstRepository.get(task.getProcInstId());
			// The cause is passed as the engine's delete reason.
			runtimeService.deleteProcessInstance(task.getBpmnInstId(), cause);
			// All module tasks of the instance are cleared, not only the task named in the list.
			for (BpmTaskPo open : bpmTaskRepository.findByInstId(task.getProcInstId())) {
				// Only an approval still in PENDING status is closed; a task without one is just
				// deleted.
				BpmApprovePo approve = bpmApproveRepository.getByTaskId(open.getId(), NodeStatus.PENDING.getKey());
				if (approve != null) {
					approve.setStatus(NodeStatus.MANUAL_END.getKey());
					approve.setAuditor(userId);
					approve.setOpinion(cause);
					approve.setCompleteTime(new Date());
					bpmApproveDomain.update(approve);
				}
				bpmTaskDomain.delete(open.getId());
			}
			// Keyed by the engine instance id, not the module instance id.
			bpmInstDomain.updateStatusByBpmnInstanceId(task.getBpmnInstId(), ProcInstStatus.STATUS_MANUAL_END.getKey(), userId, cause);
			// The only recipient is the creator of the module instance read above; the task's id
			// goes along with the message.
			messageSender.send(msgType, task.getSubject(), cause, userId, Collections.singletonList(inst.getCreateBy()), task.getId());
		}
	}
}

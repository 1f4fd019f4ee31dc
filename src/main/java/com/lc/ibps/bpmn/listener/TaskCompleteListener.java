/*
 * Runs when the engine completes a user task. It first runs the node's complete scripts, then
 * closes the task's pending approval record, and finally deletes this module's task row by the
 * engine task id. The approval's status, auditor and opinion come from the action command stored
 * for the instance under instanceId_, and only an IbpsTaskFinishCmd supplies them.
 */
package com.lc.ibps.bpmn.listener;

import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.api.cmd.ActionCmd;
import com.lc.ibps.bpmn.api.constant.NodeStatus;
import com.lc.ibps.bpmn.api.constant.ScriptType;
import com.lc.ibps.bpmn.api.context.BpmnContextUtil;
import com.lc.ibps.bpmn.cmd.IbpsTaskFinishCmd;
import com.lc.ibps.bpmn.domain.BpmApprove;
import com.lc.ibps.bpmn.model.delegate.DefaultBpmDelegateTask;
import com.lc.ibps.bpmn.utils.BpmUtil;
import com.lc.ibps.bpmn.domain.BpmTask;
import com.lc.ibps.bpmn.persistence.entity.BpmApprovePo;
import com.lc.ibps.bpmn.repository.BpmApproveRepository;

import java.util.Date;

import javax.annotation.Resource;

import org.activiti.engine.delegate.DelegateTask;
import org.activiti.engine.delegate.TaskListener;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * The engine's task-complete listener (${taskCompleteListener} in the BPMN): runs the node's
 * complete scripts, closes the task's pending approval with the action, user and opinion of the
 * running command and removes the module's task.
 */
@Component("taskCompleteListener")
public class TaskCompleteListener implements TaskListener {

	@Resource
	@Lazy
	private BpmApproveRepository bpmApproveRepository;
	@Resource
	@Lazy
	private BpmApprove bpmApproveDomain;
	@Resource
	@Lazy
	private BpmTask bpmTaskDomain;

	@Override
	public void notify(DelegateTask delegateTask) {
		BpmUtil.runNodeScripts(new DefaultBpmDelegateTask(delegateTask), ScriptType.COMPLETE);
		// Any command that is not an IbpsTaskFinishCmd, null included, leaves the auditor and
		// opinion as they were and the status at agree.
		ActionCmd cmd = BpmnContextUtil.getActionCmd((String) delegateTask.getVariable("instanceId_"));
		// Only an approval still in the pending status for this task is closed; without one, only
		// the task delete below runs.
		BpmApprovePo approve = bpmApproveRepository.getByTaskId(delegateTask.getId(), NodeStatus.PENDING.getKey());
		if (BeanUtils.isNotEmpty(approve)) {
			// Defaults to agree. For example, a finish command with a blank action name ends with
			// the agree key, while one with the action name set stores that name as the status.
			String status = NodeStatus.AGREE.getKey();
			if (cmd instanceof IbpsTaskFinishCmd) {
				IbpsTaskFinishCmd finishCmd = (IbpsTaskFinishCmd) cmd;
				if (StringUtil.isNotBlank(finishCmd.getActionName())) {
					status = finishCmd.getActionName();
				}
				approve.setAuditor(finishCmd.getCurUser());
				approve.setOpinion(finishCmd.getOpinion());
			}
			approve.setStatus(status);
			approve.setCompleteTime(new Date());
			bpmApproveDomain.update(approve);
		}
		// Runs whether or not a pending approval was found.
		bpmTaskDomain.delete(delegateTask.getId());
	}
}

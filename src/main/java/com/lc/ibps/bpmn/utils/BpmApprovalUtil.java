package com.lc.ibps.bpmn.utils;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateTask;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.bpmn.persistence.entity.BpmApprovePo;
import com.lc.ibps.bpmn.repository.BpmInstRepository;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Approval records of tasks.
 */
public class BpmApprovalUtil {

	/** The identities chosen for the node. */
	public static List<BpmIdentity> getApprovalCurUser(Map<String, List<BpmIdentity>> nodeUsers, String taskKey) {
		return nodeUsers.get(taskKey);
	}

	/** A new approval record of the task in the instance (parent instance "0" at the top). */
	public static BpmApprovePo buildTaskBpmApproval(BpmDelegateTask task, String instId) {
		IBpmProcInst instance = AppUtil.getBean(BpmInstRepository.class).get(instId);
		BpmApprovePo po = new BpmApprovePo();
		po.setProcInstId(instId);
		po.setSupInstId(instance == null || instance.getParentInstId() == null ? "0" : instance.getParentInstId());
		po.setProcDefId(task.getBpmnDefId());
		po.setTaskKey(task.getTaskDefinitionKey());
		po.setTaskName(task.getName());
		po.setTaskId(task.getId());
		po.setCreateTime(new Date());
		return po;
	}
}

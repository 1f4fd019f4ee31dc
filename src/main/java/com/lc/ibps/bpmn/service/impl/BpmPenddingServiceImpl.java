/*
 * Implements the pending-task service contract for task lock, task status, instance status and
 * batch task-data updates. Every method body here is empty, so calls return without changing
 * anything.
 */
package com.lc.ibps.bpmn.service.impl;

import com.lc.ibps.bpmn.api.cmd.ActionCmd;
import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateTask;
import com.lc.ibps.bpmn.api.service.BpmPenddingService;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * 处理待办的服务实现
 *
 */
@Service
public class BpmPenddingServiceImpl implements BpmPenddingService {

	public void updateTaskDataOfTaskLocked(String taskId, String currentUserId, String locked) {
	}

	public void updateTaskDataOfInstStatus(String instId, String instStatus) {

	}

	public void updateTaskDataOfTaskStatus(String taskId, String taskStatus) {
	}

	@Override
	public void updateTasksDataOfTaskStatus(List<String> ids, String status) {
	}

	public void createTaskDataByBatch(BpmDelegateTask delegateTask, ActionCmd cmd) {

	}

	 
}

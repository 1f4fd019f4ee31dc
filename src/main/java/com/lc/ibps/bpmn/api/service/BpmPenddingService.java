/*
 * Mirrors task changes into an outside to-do list. It covers a task's lock state for a user, the
 * status of an instance, the status of one task or of a list of ids, and batch creation from a
 * delegate task with its command.
 */
package com.lc.ibps.bpmn.api.service;

import com.lc.ibps.bpmn.api.cmd.ActionCmd;
import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateTask;

import java.util.List;

/**
 * Keeps an outside to-do list in step with the tasks.
 */
public interface BpmPenddingService {

	void updateTaskDataOfTaskLocked(String taskId, String currentUserId, String locked);

	void updateTaskDataOfInstStatus(String instId, String instStatus);

	void updateTaskDataOfTaskStatus(String taskId, String taskStatus);

	void updateTasksDataOfTaskStatus(List<String> ids, String status);

	void createTaskDataByBatch(BpmDelegateTask delegateTask, ActionCmd cmd);
}

/*
 * Resolves the executors for two kinds of target. For a node, the executors come from its user
 * rules applied to the instance's data. For an existing task, they come from the task's
 * assignments. The overloads differ only in what they start from: instance and node ids, a
 * supplied variable map with start and definition ids, an engine task id, or a task object.
 * getUsersByNode returns plain string maps rather than identity objects.
 */
package com.lc.ibps.bpmn.api.service;

import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.api.model.task.IBpmTask;

import java.util.List;
import java.util.Map;

/**
 * Works out the executors of a node from its user rules, or of a task from its assignments.
 */
public interface BpmIdentityService {

	List<BpmIdentity> getByNode(String procInstId, String nodeId);

	List<BpmIdentity> getByNode(String procInstId, String nodeId, boolean preview);

	Map<String, Object> createVariableMap(String procInstId);

	List<BpmIdentity> findByDefIdNodeIdData(Map<String, Object> variables, String startId, String procDefId, String procInstId,
			String nodeId, boolean runtimePreview, boolean preview);

	List<BpmIdentity> findByDefIdNodeIdData(String startId, String procDefId, String procInstId, String nodeId,
			boolean runtimePreview, boolean preview);

	List<BpmIdentity> getHisByNode(String procInstId, String nodeId);

	List<Map<String, String>> getUsersByNode(String procInstId, String nodeId);

	List<BpmIdentity> getByTask(String taskId);

	List<BpmIdentity> getByBpmTask(String bpmnTaskId);

	List<BpmIdentity> getByBpmTask(IBpmTask bpmTask);

	List<BpmIdentity> getListByBpmTask(IBpmTask bpmTask);
}

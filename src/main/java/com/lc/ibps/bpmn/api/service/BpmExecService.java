/*
 * Keeps, per instance, a stack of the nodes passed. The push methods add entries for start, end
 * and other events, automatic tasks and user tasks. pop removes entries from a current node and
 * token toward a destination node and token, and popToStart removes them back to the start, each
 * call recording the handle mode and the acting user.
 */
package com.lc.ibps.bpmn.api.service;

import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateExecution;
import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateTask;

/**
 * The execution stack of the instances (records of the nodes passed).
 */
public interface BpmExecService {

	void pushStratOrEndEvent(String nodeId, String nodeType, String procDefId, String instId, String parentExecId);

	void pushEndEvent(String nodeId, String nodeType, String procDefId, String instId, String parentExecId);

	void pushEvent(String nodeId, String nodeType, String procDefId, String instId, String parentExecId);

	void pushAutoTask(BpmDelegateExecution execution);

	void push(BpmDelegateTask task);

	void pop(String instId, String currentNode, String currentToken, String handleMode, String destinationNode,
			String destinationToken, String userId);

	void popToStart(String instId, String currentNode, String handleMode, String userId);
}

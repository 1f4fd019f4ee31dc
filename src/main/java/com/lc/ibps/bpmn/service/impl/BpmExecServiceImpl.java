/*
 * Every method passes its arguments unchanged to the method of the same name on the BpmExec domain
 * bean, inside the transaction opened by the class-level @Transactional. The class keeps no state
 * and does no checking of its own, so null or empty ids reach the domain bean as given.
 */
package com.lc.ibps.bpmn.service.impl;

import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateExecution;
import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateTask;
import com.lc.ibps.bpmn.api.service.BpmExecService;
import com.lc.ibps.bpmn.domain.BpmExec;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class BpmExecServiceImpl implements BpmExecService {

	/**
	 * The domain bean is injected as a lazy proxy and resolved on its first call.
	 */
	@Resource
	@Lazy
	private BpmExec bpmExecDomain;

	/**
	 * 起始节点、结束节点事件.
	 */
	public void pushStratOrEndEvent(String nodeId, String nodeType, String procDefId, String instId,
			String parentExecId) {
		bpmExecDomain.pushStratOrEndEvent(nodeId, nodeType, procDefId, instId, parentExecId);
	}

	public void pushEndEvent(String nodeId, String nodeType, String procDefId, String instId, String parentExecId) {
		bpmExecDomain.pushEndEvent(nodeId, nodeType, procDefId, instId, parentExecId);
	}

	public void pushEvent(String nodeId, String nodeType, String procDefId, String instId, String parentExecId) {
		bpmExecDomain.pushEvent(nodeId, nodeType, procDefId, instId, parentExecId);
	}

	public void pushAutoTask(BpmDelegateExecution execution) {
		bpmExecDomain.pushAutoTask(execution);
	}

	/**
	 * 出栈
	 * @param instId
	 * @param currentNode 当前节点（非子流程节点/多实例节点）
	 * @param currentToken 当前令牌
	 * @param handleMode 回退模式
	 * @param destinationNode 目标节点
	 * @param destinationToken 目标令牌
	 * @param userId 操作用户Id
	 */
	public void pop(String instId, String currentNode, String currentToken, String handleMode,
			String destinationNode, String destinationToken, String userId) {
		// The instance id, current node and token, rollback mode, target node and token, and user
		// id are passed in the same order as they were received.
		bpmExecDomain.pop(instId, currentNode, currentToken, handleMode, destinationNode, destinationToken, userId);
	}

	/**
	 * 抽回至起点.
	 */
	@Override
	public void popToStart(String instId, String currentNode, String handleMode, String userId) {
		// Only the instance, the current node, the mode and the user are passed on; no target node
		// or token is given here.
		bpmExecDomain.popToStart(instId, currentNode, handleMode, userId);
	}

	public void push(BpmDelegateTask task) {
		bpmExecDomain.push(task);
	}
}

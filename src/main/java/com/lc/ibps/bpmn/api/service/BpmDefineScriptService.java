package com.lc.ibps.bpmn.api.service;

import com.lc.ibps.bpmn.api.cmd.ActionCmd;
import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateTask;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;

/** Runs a node event rule: copies the mapped business-object data of the instance to the rule's target form. */
public interface BpmDefineScriptService {

	void sync(IBpmNodeDefine nodeDef, ActionCmd cmd, BpmDelegateTask delegateTask, String ruleId);
}

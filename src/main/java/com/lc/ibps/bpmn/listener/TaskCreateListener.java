package com.lc.ibps.bpmn.listener;

import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.framework.id.UniqueIdUtil;
import com.lc.ibps.bpmn.api.constant.ScriptType;
import com.lc.ibps.bpmn.api.context.BpmnContextUtil;
import com.lc.ibps.bpmn.api.event.TaskCreateEvent;
import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateTask;
import com.lc.ibps.bpmn.api.service.BpmExecService;
import com.lc.ibps.bpmn.model.delegate.DefaultBpmDelegateTask;
import com.lc.ibps.bpmn.utils.BpmUtil;

import javax.annotation.Resource;

import org.activiti.engine.delegate.DelegateTask;
import org.activiti.engine.delegate.TaskListener;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * The engine's task-create listener (${taskCreateListener} in the BPMN): publishes TaskCreateEvent
 * inside the engine call, pushes the task onto the execution stack, runs the node's create scripts
 * and records the task as created in this call; the first task of a sign node's round sets the
 * round's vote batch signBatch_<nodeId>.
 */
@Component("taskCreateListener")
public class TaskCreateListener implements TaskListener {

	@Resource
	private ApplicationEventPublisher publisher;
	@Resource
	@Lazy
	private BpmExecService bpmExecService;

	@Override
	public void notify(DelegateTask delegateTask) {
		if (Integer.valueOf(0).equals(delegateTask.getExecution().getVariableLocal("loopCounter"))) {
			delegateTask.setVariable(StringUtil.build("signBatch_", delegateTask.getTaskDefinitionKey()), UniqueIdUtil.getId());
		}
		BpmDelegateTask task = new DefaultBpmDelegateTask(delegateTask);
		publisher.publishEvent(new TaskCreateEvent(task));
		bpmExecService.push(task);
		BpmUtil.runNodeScripts(task, ScriptType.CREATE);
		BpmnContextUtil.addTask(task.getVariableString("instanceId_"), task.getId());
	}
}

package com.lc.ibps.bpmn.listener;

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
 * and records the task as created in this call.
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
		BpmDelegateTask task = new DefaultBpmDelegateTask(delegateTask);
		publisher.publishEvent(new TaskCreateEvent(task));
		bpmExecService.push(task);
		BpmUtil.runNodeScripts(task, ScriptType.CREATE);
		BpmnContextUtil.addTask(task.getVariableString("instanceId_"), task.getId());
	}
}

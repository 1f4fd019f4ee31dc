/*
 * Turns engine events into this module's bookkeeping. A completed process sets the module instance
 * to the end status. Each started activity whose kind is in PUSHED is recorded on the execution
 * stack through BpmExecService. Service and script tasks go in as an auto task wrapping the engine
 * execution. Start, end and gateway nodes go in with the node id, the node type key, the
 * definition id and the module instance id read from the instanceId_ variable. isFailOnException
 * returns true, so an exception thrown here is not swallowed by the engine.
 */
package com.lc.ibps.bpmn.listener;

import com.lc.ibps.bpmn.api.constant.NodeType;
import com.lc.ibps.bpmn.api.constant.ProcInstStatus;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.bpmn.api.service.BpmExecService;
import com.lc.ibps.bpmn.domain.BpmInst;
import com.lc.ibps.bpmn.model.delegate.DefaultBpmDelegateExecution;
import com.lc.ibps.bpmn.repository.BpmInstRepository;

import java.util.EnumSet;
import java.util.Set;

import javax.annotation.Resource;

import org.activiti.engine.delegate.event.ActivitiActivityEvent;
import org.activiti.engine.delegate.event.ActivitiEvent;
import org.activiti.engine.delegate.event.ActivitiEventListener;
import org.activiti.engine.delegate.event.ActivitiEventType;
import org.activiti.engine.impl.context.Context;
import org.activiti.engine.impl.persistence.entity.ExecutionEntity;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * Follows the engine's processes: pushes the nodes passed onto the execution stack (start and end
 * events, gateways, automatic tasks; user tasks are pushed by the task-create listener) and marks
 * the instance ended when its process completes.
 */
@Component
public class BpmEngineEventListener implements ActivitiEventListener {
	/**
	 * Node kinds recorded by this listener; user tasks are absent, and any activity that maps to a
	 * type outside this set is skipped.
	 */
	private static final Set<NodeType> PUSHED = EnumSet.of(NodeType.START, NodeType.END, NodeType.EXCLUSIVEGATEWAY,
			NodeType.PARALLELGATEWAY, NodeType.INCLUSIVEGATEWAY, NodeType.SERVICETASK, NodeType.SCRIPTTASK);

	@Resource
	@Lazy
	private BpmExecService bpmExecService;
	@Resource
	@Lazy
	private BpmInstRepository bpmInstRepository;
	/**
	 * Used only to write the end status when a process completes.
	 */
	@Resource
	@Lazy
	private BpmInst bpmInst;

	@Override
	public void onEvent(ActivitiEvent event) {
		// A completed-process event is handled here and then reaches the ACTIVITY_STARTED check
		// below, which returns because the type differs.
		if (event.getType() == ActivitiEventType.PROCESS_COMPLETED) {
			// Looked up by the engine's process instance id; the two trailing nulls pass no
			// further values.
			bpmInst.updateStatusByBpmnInstanceId(event.getProcessInstanceId(), ProcInstStatus.STATUS_END.getKey(), null, null);
		}
		if (event.getType() != ActivitiEventType.ACTIVITY_STARTED) {
			return;
		}
		ActivitiActivityEvent activity = (ActivitiActivityEvent) event;
		String kind = activity.getActivityType();
		// The engine reports start and end events as "startEvent" and "endEvent", which are mapped
		// explicitly; every other activity type string goes through NodeType.get.
		NodeType type = "startEvent".equals(kind) ? NodeType.START : "endEvent".equals(kind) ? NodeType.END : NodeType.get(kind);
		if (!PUSHED.contains(type)) {
			return;
		}
		// Reads from the current command context, so this only works while an engine command is
		// running.
		ExecutionEntity execution = Context.getCommandContext().getExecutionEntityManager()
				.findExecutionById(activity.getExecutionId());
		// Auto tasks return here without the instance lookup; the activity name is passed in so
		// the delegate can report it as the node name.
		if (type == NodeType.SERVICETASK || type == NodeType.SCRIPTTASK) {
			bpmExecService.pushAutoTask(new DefaultBpmDelegateExecution(execution, activity.getActivityName()));
			return;
		}
		// If the repository has no instance for this id, defId stays null but the push below still
		// happens.
		String instId = (String) execution.getVariable("instanceId_");
		IBpmProcInst instance = bpmInstRepository.get(instId);
		String defId = instance == null ? null : instance.getProcDefId();
		String nodeId = activity.getActivityId();
		// Start uses pushStratOrEndEvent, end uses pushEndEvent and the gateways use pushEvent,
		// each with a null last argument.
		if (type == NodeType.START) {
			bpmExecService.pushStratOrEndEvent(nodeId, type.getKey(), defId, instId, null);
		} else if (type == NodeType.END) {
			bpmExecService.pushEndEvent(nodeId, type.getKey(), defId, instId, null);
		} else {
			bpmExecService.pushEvent(nodeId, type.getKey(), defId, instId, null);
		}
	}

	/**
	 * True makes an exception in onEvent fail the engine operation instead of being logged and
	 * ignored.
	 */
	@Override
	public boolean isFailOnException() {
		return true;
	}
}

/*
 * Wraps Activiti's TaskService for reading task variables and completing tasks, including a jump
 * to a named node. For the jump, the current activity's outgoing flows in the deployed process
 * definition are briefly replaced by one flow to the target, the task is completed along it, and
 * the flows are then put back.
 */
package com.lc.ibps.bpmn.service.impl;

import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.api.nat.task.NatTaskService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.activiti.engine.RepositoryService;
import org.activiti.engine.TaskService;
import org.activiti.engine.impl.RepositoryServiceImpl;
import org.activiti.engine.impl.persistence.entity.ProcessDefinitionEntity;
import org.activiti.engine.impl.pvm.PvmTransition;
import org.activiti.engine.impl.pvm.process.ActivityImpl;
import org.activiti.engine.impl.pvm.process.TransitionImpl;
import org.activiti.engine.task.Task;
import org.springframework.stereotype.Service;

@Service
public class NatTaskServiceImpl implements NatTaskService {

	@Resource
	private TaskService taskService;
	@Resource
	private RepositoryService repositoryService;

	@Override
	public Object getVariable(String taskId, String name) {
		return taskService.getVariable(taskId, name);
	}

	@Override
	public Map<String, Object> getVariables(String taskId) {
		// Copied, so callers may change the map without affecting the engine's result.
		return new HashMap<>(taskService.getVariables(taskId));
	}

	@Override
	public void completeTask(String taskId, String destination, Map<String, Object> variables) {
		// A blank destination means normal completion along the modelled flows.
		if (StringUtil.isBlank(destination)) {
			taskService.complete(taskId, variables);
			return;
		}
		Task task = taskService.createTaskQuery().taskId(taskId).singleResult();
		ProcessDefinitionEntity def = (ProcessDefinitionEntity) ((RepositoryServiceImpl) repositoryService)
				.getDeployedProcessDefinition(task.getProcessDefinitionId());
		ActivityImpl current = def.findActivity(task.getTaskDefinitionKey());
		ActivityImpl target = def.findActivity(destination);
		// the node leaves through one flow to the destination, then gets its own flows back
		List<PvmTransition> outgoing = new ArrayList<>(current.getOutgoingTransitions());
		current.getOutgoingTransitions().clear();
		// createOutgoingTransition adds the flow to the node's outgoing list, and setDestination
		// also registers it as incoming on the target, which is why the finally block removes it
		// there.
		TransitionImpl jump = current.createOutgoingTransition();
		jump.setDestination(target);
		// The finally block restores the graph even when completion throws.
		try {
			taskService.complete(taskId, variables);
		} finally {
			current.getOutgoingTransitions().clear();
			current.getOutgoingTransitions().addAll(outgoing);
			target.getIncomingTransitions().remove(jump);
		}
	}
}

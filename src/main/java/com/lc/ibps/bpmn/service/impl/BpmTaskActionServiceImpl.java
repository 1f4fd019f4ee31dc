/*
 * Runs one task action inside a transaction. The command is filled in with the instance id, the
 * current user, the task and the instance, then made the thread's action command. It then passes
 * through the handler and the doNext hooks in a fixed order around the engine completion.
 * getHandler picks the handler from the injected list by the action type of the command's action
 * name.
 */
package com.lc.ibps.bpmn.service.impl;

import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.api.cmd.TaskFinishCmd;
import com.lc.ibps.bpmn.api.constant.ActionType;
import com.lc.ibps.bpmn.api.context.BpmnContextUtil;
import com.lc.ibps.bpmn.api.event.DoNextModel;
import com.lc.ibps.bpmn.api.plugin.define.ITaskActionHandlerDefine;
import com.lc.ibps.bpmn.api.plugin.session.TaskActionPluginSession;
import com.lc.ibps.bpmn.api.service.BpmDoNextService;
import com.lc.ibps.bpmn.api.service.BpmTaskActionService;
import com.lc.ibps.bpmn.api.nat.task.NatTaskService;
import com.lc.ibps.bpmn.cmd.IbpsTaskFinishCmd;
import com.lc.ibps.bpmn.domain.BpmExec;
import com.lc.ibps.bpmn.handler.userTask.AbstractTaskActionHandler;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import com.lc.ibps.bpmn.repository.BpmInstRepository;
import com.lc.ibps.bpmn.repository.BpmTaskRepository;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Carries out a task action: the handler registered for the action's type runs its pre step, the
 * business work of BpmDoNextService goes before and after the engine's completion of the task
 * (to the command's destination when one is set), then the handler's after step runs.
 */
@Service
@Transactional
public class BpmTaskActionServiceImpl implements BpmTaskActionService {

	@Resource
	@Lazy
	private BpmTaskRepository bpmTaskRepository;
	@Resource
	@Lazy
	private BpmInstRepository bpmInstRepository;
	@Resource
	@Lazy
	private BpmDoNextService bpmDoNextService;
	@Resource
	@Lazy
	private NatTaskService natTaskService;
	@Resource
	@Lazy
	private BpmExec bpmExecDomain;
	/**
	 * Every AbstractTaskActionHandler bean in the context; getHandler returns the first whose
	 * action type matches.
	 */
	@Autowired
	private List<AbstractTaskActionHandler> handlers;

	@Override
	public void finishTask(TaskFinishCmd taskFinishCmd) {
		// The cast requires the module's own command class; any other TaskFinishCmd implementation
		// fails here with a ClassCastException.
		IbpsTaskFinishCmd cmd = (IbpsTaskFinishCmd) taskFinishCmd;
		// The handler is resolved before anything is read or changed, so an unknown action fails
		// before the command is touched.
		AbstractTaskActionHandler handler = getHandler(cmd.getActionName());
		BpmTaskPo task = bpmTaskRepository.get(cmd.getTaskId());
		// Callers may leave the instance id blank; it is then taken from the task.
		if (StringUtil.isBlank(cmd.getInstId())) {
			cmd.setInstId(task.getProcInstId());
		}
		cmd.addVariable("curUser", cmd.getCurUser());
		cmd.addTransitVars("bpmTask_", task);
		cmd.addTransitVars("processInstance", bpmInstRepository.get(task.getProcInstId()));
		// Set before the hooks and the engine call, so code reached from them, such as
		// BpmUtil.runNodeScripts (which looks the command up by instance id), sees this command.
		BpmnContextUtil.setActionCmd(cmd);

		// Both lambdas are views over the same cmd object, so changes the pre step makes to
		// variables or destination reach the completion and the after step.
		TaskActionPluginSession session = () -> cmd;
		ITaskActionHandlerDefine def = cmd::getActionName;
		DoNextModel model = new DoNextModel(cmd);
		handler.preActionHandler(session, def);
		bpmDoNextService.before(model);
		// A handler answering false skips both the engine completion and bpmExec, but the doNext
		// hooks and the after step still run.
		if (handler.isNeedCompleteTask()) {
			natTaskService.completeTask(task.getTaskId(), cmd.getDestination(), cmd.getVariables());
			// Runs only after the engine has completed the task, so a failing engine completion
			// leaves bpmExec untouched.
			bpmExecDomain.complete(task);
		}
		bpmDoNextService.after(model);
		handler.afterActionHandler(session, def, cmd.getCurUser());
	}

	private AbstractTaskActionHandler getHandler(String actionName) {
		ActionType type = ActionType.fromActionName(actionName);
		for (AbstractTaskActionHandler handler : handlers) {
			if (handler.getActionType() == type) {
				return handler;
			}
		}
		throw new BaseException("No handler for the task action " + actionName);
	}
}

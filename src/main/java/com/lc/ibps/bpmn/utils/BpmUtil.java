package com.lc.ibps.bpmn.utils;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.framework.id.UniqueIdUtil;
import com.lc.ibps.bpmn.api.cmd.ActionCmd;
import com.lc.ibps.bpmn.api.cmd.TaskFinishCmd;
import com.lc.ibps.bpmn.api.constant.ActionType;
import com.lc.ibps.bpmn.api.constant.NodeType;
import com.lc.ibps.bpmn.api.constant.ProcInstStatus;
import com.lc.ibps.bpmn.api.constant.ScriptType;
import com.lc.ibps.bpmn.api.context.BpmnContextUtil;
import com.lc.ibps.bpmn.api.define.IBpmDefineReader;
import com.lc.ibps.bpmn.api.event.NoExecutorModel;
import com.lc.ibps.bpmn.api.model.define.NodeAttributes;
import com.lc.ibps.bpmn.api.model.define.UserScript;
import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateTask;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;
import com.lc.ibps.bpmn.api.model.node.ITrigerParam;
import com.lc.ibps.bpmn.api.model.task.IBpmTask;
import com.lc.ibps.bpmn.api.service.BpmIdentityService;
import com.lc.ibps.bpmn.api.service.BpmTaskActionService;
import com.lc.ibps.bpmn.cmd.IbpsTaskFinishCmd;
import com.lc.ibps.bpmn.domain.BpmInst;
import com.lc.ibps.bpmn.persistence.dao.BpmOperLogDao;
import com.lc.ibps.bpmn.persistence.entity.BpmBusRelPo;
import com.lc.ibps.bpmn.persistence.entity.BpmDefinePo;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import com.lc.ibps.bpmn.persistence.entity.BpmOperLogPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTrigerFlowPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTrigerParamPo;
import com.lc.ibps.bpmn.repository.BpmDefineRepository;
import com.lc.ibps.bpmn.repository.BpmTaskRepository;
import com.lc.ibps.bpmn.repository.BpmTrigerFlowRepository;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.activiti.engine.RuntimeService;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

import groovy.lang.Binding;
import groovy.lang.GroovyShell;

/**
 * Steps of the task pipeline shared by the handlers and listeners.
 */
public class BpmUtil {

	/**
	 * Starts the flows the finished node triggers for the command's action; each trigger parameter
	 * hands a value of the submitted business data (source attribute) to the new instance as the
	 * variable named by its target attribute.
	 */
	public static void trigerFlow(TaskFinishCmd cmd) {
		IBpmTask task = (IBpmTask) cmd.getTransitVars("bpmTask_");
		IBpmProcInst instance = (IBpmProcInst) cmd.getTransitVars("processInstance");
		Map<String, Object> boData = ((IbpsTaskFinishCmd) cmd).getBoInstMap();
		for (BpmTrigerFlowPo flow : AppUtil.getBean(BpmTrigerFlowRepository.class).findByDefIdAndNodeId(instance.getProcDefId(), task.getNodeId())) {
			if (!cmd.getActionName().equals(flow.getAction())) {
				continue;
			}
			Map<String, Object> vars = new HashMap<>();
			if (flow.getParams() != null) {
				for (ITrigerParam p : flow.getParams()) {
					BpmTrigerParamPo param = (BpmTrigerParamPo) p;
					vars.put(param.getTargetAttr(), boData.get(param.getSrcAttr()));
				}
			}
			startFlow(flow.getTrigerFlowKey(), cmd.getCurUser(), vars);
		}
	}

	/**
	 * Starts an instance of the current definition of the key for the user, in one transaction: the
	 * instance row first, then the engine's process with the variables plus instanceId_, subject_,
	 * startUser and curUser. A refused start leaves neither.
	 */
	public static BpmInstPo startFlow(String defKey, String curUser, Map<String, Object> vars) {
		BpmDefinePo def = AppUtil.getBean(BpmDefineRepository.class).getByDefKey(defKey);
		BpmInstPo inst = new BpmInstPo();
		inst.setId(UniqueIdUtil.getId());
		inst.setSubject(def.getName());
		inst.setStatus(ProcInstStatus.STATUS_RUNNING.getKey());
		inst.setProcDefId(def.getId());
		inst.setProcDefKey(defKey);
		inst.setProcDefName(def.getName());
		inst.setBpmnDefId(def.getBpmnDefId());
		inst.setParentInstId("0");
		inst.setCreateBy(curUser);
		inst.setCreateTime(new Date());
		BpmInst bpmInst = AppUtil.getBean(BpmInst.class);
		return new TransactionTemplate(AppUtil.getBean(PlatformTransactionManager.class)).execute(status -> {
			bpmInst.create(inst);
			IbpsTaskFinishCmd startCmd = new IbpsTaskFinishCmd();
			startCmd.setInstId(inst.getId());
			startCmd.setCurUser(curUser);
			startCmd.addTransitVars("processInstance", inst);
			BpmnContextUtil.setActionCmd(startCmd);
			vars.put("instanceId_", inst.getId());
			vars.put("subject_", inst.getSubject());
			vars.put("startUser", curUser);
			vars.put("curUser", curUser);
			inst.setBpmnInstId(AppUtil.getBean(RuntimeService.class).startProcessInstanceById(def.getBpmnDefId(), vars).getId());
			bpmInst.update(inst);
			return inst;
		});
	}

	/**
	 * Completes, as agreed by the user, each task created for the instance in this call whose node
	 * skips when it has no executor and which has none.
	 */
	public static void executeSkipTask(String instId, String curUser) {
		BpmTaskRepository bpmTaskRepository = AppUtil.getBean(BpmTaskRepository.class);
		IBpmDefineReader bpmDefineReader = AppUtil.getBean(IBpmDefineReader.class);
		for (String taskId : BpmnContextUtil.getTasks(instId)) {
			BpmTaskPo task = bpmTaskRepository.get(taskId);
			IBpmNodeDefine node = task == null ? null : bpmDefineReader.getNodeByInstId(instId, task.getNodeId());
			NodeAttributes attributes = node == null ? null : node.getLocalProperties();
			if (attributes == null || !attributes.isSkipExecutorEmpty()
					|| BeanUtils.isNotEmpty(AppUtil.getBean(BpmIdentityService.class).getByBpmTask(task))) {
				continue;
			}
			IbpsTaskFinishCmd cmd = new IbpsTaskFinishCmd();
			cmd.setTaskId(task.getId());
			cmd.setInstId(instId);
			cmd.setActionName(ActionType.APPROVE.getKey());
			cmd.setCurUser(curUser);
			cmd.addVariable("is_skip_task_", "true");
			AppUtil.getBean(BpmTaskActionService.class).finishTask(cmd);
		}
	}

	/**
	 * Runs the node's event scripts of that type as Groovy, with nodeDef, cmd (the running command),
	 * delegateTask and the command's business objects (transit var bo_inst_) by their codes.
	 */
	@SuppressWarnings("unchecked")
	public static void runNodeScripts(BpmDelegateTask task, ScriptType type) {
		String instId = task.getVariableString("instanceId_");
		IBpmNodeDefine node = AppUtil.getBean(IBpmDefineReader.class).getNodeByInstId(instId, task.getTaskDefinitionKey());
		if (node == null || node.getScripts() == null) {
			return;
		}
		ActionCmd cmd = BpmnContextUtil.getActionCmd(instId);
		for (UserScript script : node.getScripts()) {
			if (script.getScriptType() != type || StringUtil.isBlank(script.getContent())) {
				continue;
			}
			Binding binding = new Binding();
			Object dataObjects = cmd == null ? null : cmd.getTransitVars("bo_inst_");
			if (dataObjects instanceof Map) {
				((Map<String, Object>) dataObjects).forEach(binding::setVariable);
			}
			binding.setVariable("nodeDef", node);
			binding.setVariable("cmd", cmd);
			binding.setVariable("delegateTask", task);
			new GroovyShell(binding).evaluate(script.getContent());
		}
	}

	/** Publishes the event synchronously to the application's listeners. */
	public static void publishNoExecutorEvent(NoExecutorModel model) {
		AppUtil.getApplicationContext().publishEvent(model);
	}

	/** A new business link of the instance, made by the user now. */
	public static BpmBusRelPo buildBusLink(IBpmProcInst instance, String curUser) {
		BpmBusRelPo po = new BpmBusRelPo();
		po.setProcDefId(instance.getProcDefId());
		po.setProcDefKey(instance.getProcDefKey());
		po.setProcInstId(instance.getId());
		po.setCreateBy(curUser);
		po.setCreateTime(new Date());
		return po;
	}

	public static void createBpmOperLog(BpmOperLogPo po) {
		if (po.getId() == null) {
			po.setId(UniqueIdUtil.getId());
		}
		AppUtil.getBean(BpmOperLogDao.class).create(po);
	}

	/**
	 * The parallel or inclusive fork whose block holds the node in the instance's definition,
	 * found by walking back through the incoming nodes (joins passed on the way open a nested
	 * block that their fork closes); "" when the node is in no such block.
	 */
	public static String readBetweenParallelOrInclusiveGateway(String instId, String nodeId) {
		IBpmNodeDefine node = AppUtil.getBean(IBpmDefineReader.class).getNodeByInstId(instId, nodeId);
		return node == null ? "" : findFork(node.getIncomeNodeList(), 0, new HashSet<>());
	}

	private static String findFork(List<IBpmNodeDefine> nodes, int depth, Set<String> seen) {
		for (IBpmNodeDefine node : nodes) {
			if (!seen.add(node.getNodeId())) {
				continue;
			}
			int level = depth;
			if (NodeType.PARALLELGATEWAY.equals(node.getType()) || NodeType.INCLUSIVEGATEWAY.equals(node.getType())) {
				if (node.getOutgoingNodeList().size() > 1) {
					if (level == 0) {
						return node.getNodeId();
					}
					level--;
				}
				if (node.getIncomeNodeList().size() > 1) {
					level++;
				}
			}
			String fork = findFork(node.getIncomeNodeList(), level, seen);
			if (!fork.isEmpty()) {
				return fork;
			}
		}
		return "";
	}
}

/*
 * Handles the approval of a user task around the moment the task is completed. In the pre step it
 * sets the destination if the caller left it blank: from the node's execution record (its target
 * node), or else by evaluating the node's jump rules over merged variables. On a sign node it then
 * stores a vote with the loop index and batch, and folds caller-supplied node users into the
 * engine variable bpm_node_users_. In the post step it runs trigerFlow and skip tasks, then clears
 * cached tasks for the right instance or for each live child instance.
 */
package com.lc.ibps.bpmn.handler.userTask;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.api.cmd.TaskFinishCmd;
import com.lc.ibps.bpmn.api.constant.ActionType;
import com.lc.ibps.bpmn.api.context.BpmnContextUtil;
import com.lc.ibps.bpmn.api.define.IBpmDefineReader;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.bpmn.api.model.node.DefaultJumpRule;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;
import com.lc.ibps.bpmn.api.model.node.SignNodeDefine;
import com.lc.ibps.bpmn.api.model.node.UserTaskNodeDefine;
import com.lc.ibps.bpmn.api.model.task.IBpmTask;
import com.lc.ibps.bpmn.api.nat.inst.NatProInstService;
import com.lc.ibps.bpmn.api.nat.task.NatTaskService;
import com.lc.ibps.bpmn.api.plugin.define.ITaskActionHandlerDefine;
import com.lc.ibps.bpmn.api.plugin.session.TaskActionPluginSession;
import com.lc.ibps.bpmn.api.service.BpmDefineService;
import com.lc.ibps.bpmn.api.service.BpmTaskActionService;
import com.lc.ibps.bpmn.api.service.JumpRuleCalc;
import com.lc.ibps.bpmn.cmd.IbpsTaskFinishCmd;
import com.lc.ibps.bpmn.domain.BpmTaskSign;
import com.lc.ibps.bpmn.model.DefaultBpmIdentity;
import com.lc.ibps.bpmn.persistence.entity.BpmExecPo;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskSignPo;
import com.lc.ibps.bpmn.repository.BpmDefineRepository;
import com.lc.ibps.bpmn.repository.BpmExecRepository;
import com.lc.ibps.bpmn.repository.BpmInstHisRepository;
import com.lc.ibps.bpmn.repository.BpmInstRepository;
import com.lc.ibps.bpmn.repository.BpmTaskRepository;
import com.lc.ibps.bpmn.repository.BpmTaskSignRepository;
import com.lc.ibps.bpmn.utils.BpmIdentityUtil;
import com.lc.ibps.bpmn.utils.BpmUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.activiti.engine.ProcessEngine;
import org.activiti.engine.RuntimeService;
import org.activiti.engine.impl.ProcessEngineImpl;
import org.springframework.context.annotation.Lazy;

/**
 * 同意后的处理。
 *
 */
public class TaskActionApproveHandler extends AbstractTaskActionHandler {
	@Resource
	@Lazy
    private NatTaskService natTaskService;
	@Resource
	@Lazy
    private JumpRuleCalc jumpRuleCalc;
	@Resource
	@Lazy
	private BpmDefineRepository bpmDefinitionRepository;
	@Resource
	@Lazy
	private IBpmDefineReader bpmDefineReader;
	@Resource
	@Lazy
	private BpmTaskActionService bpmTaskActionService;
	@Resource
	@Lazy
	private BpmDefineService bpmDefinitionService;
	@Resource
	@Lazy
	private NatProInstService natProInstanceService;
	@Resource
	@Lazy
	private BpmTaskSignRepository bpmSignDataRepository;
	@Resource
	@Lazy
	private BpmExecRepository bpmExecRepository;
	@Resource
    @Lazy
    private BpmTaskRepository bpmTaskRepository;
	@Resource
	@Lazy
	private BpmInstRepository bpmInstRepository;
	@Resource
	@Lazy
	private BpmInstHisRepository bpmInstHisRepository;
	@Resource
	@Lazy
	private BpmTaskSign bpmSignDataDomain;

	/**
	 * Returns true, so the task is always completed for this action.
	 */
	@Override
	public boolean isNeedCompleteTask() {
		return true;
	}

	/**
	 * Order matters: the destination is fixed before the vote. Both steps need the bpmTask_
	 * transit variable on the command.
	 */
	@Override
	public void preActionHandler(TaskActionPluginSession pluginSession, ITaskActionHandlerDefine def) {
		setDestination(pluginSession);
		signVote(pluginSession);
	}

	@SuppressWarnings("unchecked")
	private void signVote(TaskActionPluginSession pluginSession) {
		IbpsTaskFinishCmd cmd = (IbpsTaskFinishCmd) pluginSession.getTaskFinishCmd();
		IBpmTask bpmTask = (IBpmTask) cmd.getTransitVars("bpmTask_");
		IBpmNodeDefine bpmNodeDef = bpmDefineReader.getNodeByInstId(bpmTask.getProcInstId(),bpmTask.getNodeId());
		if(bpmNodeDef instanceof SignNodeDefine){
			// Needs an Integer loopCounter task variable or the cast or unboxing throws. Example:
			// loopCounter 2 is stored as short index 2.
			Short index = ((Integer)natTaskService.getVariable(bpmTask.getTaskId(),"loopCounter")).shortValue();
			// The batch variable is set anew each time the node's tasks are created afresh, so
			// each round of the node votes in its own batch.
			String batch = String.valueOf(natTaskService.getVariable(bpmTask.getTaskId(),StringUtil.build("signBatch_",bpmTask.getNodeId())));
			BpmTaskSignPo po = new BpmTaskSignPo();
			po.setInstId(bpmTask.getProcInstId());
			po.setNodeId(bpmTask.getNodeId());
			po.setTaskId(bpmTask.getTaskId());
			// The action name becomes the vote result.
			po.setVoteResult(cmd.getActionName());
			po.setIndex(index);
			po.setBatch(batch);
			// 前台传入的设定节点人员和知会人员处理
			bpmSignDataDomain.vote(po,cmd.getCurUser());
			// Node users are only touched when the command supplies them. The read and the write
			// both use the instance id from getBpmnInstId.
			if(BeanUtils.isNotEmpty(cmd.getNodeUsers())){
				ProcessEngineImpl engine = (ProcessEngineImpl) AppUtil.getBean(ProcessEngine.class);
				RuntimeService service = engine.getRuntimeService();
				Map<String,List<BpmIdentity>> nodeUsers = null;
				Object object = service.getVariable(bpmTask.getBpmnInstId(), "bpm_node_users_");
				// An empty or absent stored value means a new map. An existing map is changed in
				// place and then written back.
				if(BeanUtils.isEmpty(object)){
					nodeUsers = new HashMap<>();
				}else{
					nodeUsers = (Map<String,List<BpmIdentity>>)object;
				}
				merge(nodeUsers,cmd.getNodeUsers());
				service.setVariable(bpmTask.getBpmnInstId(),"bpm_node_users_",nodeUsers);
			}
		}
	}
	/**
	 * Appends parsed identities to a non-empty list already stored for the same node, and
	 * otherwise puts the parsed list. Example: {A:[x]} plus parsed {A:[y], B:[z]} gives {A:[x,y],
	 * B:[z]}. Identities that repeat are not removed.
	 */
	private void merge(Map<String, List<BpmIdentity>> nodeUsers, String nodeUserStr) {
		Map<String,List<BpmIdentity>> map = BpmIdentityUtil.getBpmIdentity(nodeUserStr);
		for(Map.Entry<String,List<BpmIdentity>> entry : map.entrySet()){
			if(BeanUtils.isNotEmpty(nodeUsers.get(entry.getKey()))){
				List<BpmIdentity> list = nodeUsers.get(entry.getKey());
				list.addAll(entry.getValue());
				nodeUsers.put(entry.getKey(), list);
			}else{
				nodeUsers.put(entry.getKey(), entry.getValue());
			}
		}
	}

	/**
	 * 设置跳转目标节点
	 * @param pluginSession
	 */
	private void setDestination(TaskActionPluginSession pluginSession) {
		IbpsTaskFinishCmd cmd = (IbpsTaskFinishCmd) pluginSession.getTaskFinishCmd();
		// A destination already set on the command is left as it is.
		if(StringUtil.isNotBlank(cmd.getDestination()))return;
		String instId = cmd.getInstId();
		IBpmTask bpmTask = (IBpmTask) cmd.getTransitVars("bpmTask_");
		String nodeId = bpmTask.getNodeId();
		String targetNode = "";
		String targetExecer = "";
		// Tries the init-status execution record for this node, then any record returned when the
		// status is null.
		BpmExecPo bpmExec = bpmExecRepository.getFirstByInstNodeStatus(instId,nodeId,BpmExecPo.EXEC_STATUS_INIT);
		if(bpmExec==null){
			bpmExec = bpmExecRepository.getFirstByInstNodeStatus(instId,nodeId,null);
		}
		if(bpmExec != null){
			targetExecer = bpmExec.getExerId();
			targetNode = bpmExec.getTargetNode();
			// A non-blank target on the record becomes the destination and ends the method. When
			// the target has a cancel-status record, the record's executor is added to the target
			// as an employee identity first.
			if(StringUtil.isNotBlank(targetNode)){
				BpmExecPo targetExec = bpmExecRepository.getFirstByInstNodeStatus(instId, targetNode, BpmExecPo.EXEC_STATUS_CANCEL);
				if(targetExec != null){
					BpmIdentity bpmIdentity = new DefaultBpmIdentity(targetExecer, null, "employee");
					cmd.addBpmIdentity(targetNode, bpmIdentity);
				}
				cmd.setDestination(targetNode);
				return;
			}
		}
		// The node must be a UserTaskNodeDefine, or this cast throws.
		UserTaskNodeDefine bpmNodeDef=(UserTaskNodeDefine) this.bpmDefineReader.getNodeByInstId(instId, nodeId);
		List<DefaultJumpRule> ruleList = bpmNodeDef.getJumpRuleList();
		if(BeanUtils.isNotEmpty(ruleList)){
			// Builds the rule context in override order: process variables, then form variables,
			// then business-object entries. The command is also placed under taskCmd and the BO
			// map under boMap.
			Map<String, Object> vars = natTaskService.getVariables(bpmTask.getTaskId());// 流程变量
			vars.putAll(cmd.getVariables());// 界面传入变量
			if(cmd instanceof TaskFinishCmd){
				TaskFinishCmd taskCmd = (TaskFinishCmd) cmd;
				vars.put("taskCmd", taskCmd);// 前台表单赋值
			}
			Map<String, Object> boMap = cmd.getBoInstMap();
			if (BeanUtils.isNotEmpty(boMap)) {
				vars.putAll(boMap);//添加实体对象信息
				vars.put("boMap", boMap);
			}
			// A blank result keeps the destination unset.
			targetNode = jumpRuleCalc.eval(ruleList, vars);
			if(StringUtil.isNotEmpty(targetNode)){
				cmd.setDestination(targetNode);
			}
		}
	}

	@Override
	public void afterActionHandler(TaskActionPluginSession pluginSession, ITaskActionHandlerDefine def, String curUser) {
		IbpsTaskFinishCmd finishCmd = (IbpsTaskFinishCmd) pluginSession.getTaskFinishCmd();
		String instId = finishCmd.getInstId();
		// Tries the live instance first and falls back to history. A history record with a parent
		// id moves the follow-up to the parent.
		IBpmProcInst instPo = bpmInstRepository.get(instId);
		if(BeanUtils.isEmpty(instPo)){
			instPo = bpmInstHisRepository.get(instId);
			if(BeanUtils.isNotEmpty(instPo) && StringUtil.isNotEmpty(instPo.getParentInstId())){
			   instId = instPo.getParentInstId();
			}
		} else {
			// When the live instance has child instances, only they get skip-task handling and
			// cache clearing. The method then returns without calling trigerFlow.
			List<BpmInstPo> subInstList = bpmInstRepository.findByParentId(instId,false);
			if(BeanUtils.isNotEmpty(subInstList) ) {
				for(BpmInstPo po:subInstList){//触发子流程重复执行
					BpmUtil.executeSkipTask(po.getId(), curUser);
					BpmnContextUtil.clearTaskByInstId(po.getId());
				}
				return;
			}
		}
		// trigerFlow runs before skip-task processing, and the cached tasks are cleared last.
		BpmUtil.trigerFlow(finishCmd);
		BpmUtil.executeSkipTask(instId, curUser);
		BpmnContextUtil.clearTaskByInstId(instId);

	}

	/**
	 * Returns APPROVE.
	 */
	@Override
	public ActionType getActionType() {
		return ActionType.APPROVE;
	}

}

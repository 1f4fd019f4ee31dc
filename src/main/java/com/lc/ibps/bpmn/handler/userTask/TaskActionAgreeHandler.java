/*
 * Carries out an approve action on a user task in two steps, one before the task is completed and
 * one after. Before completion it picks a jump destination unless the caller already gave one. It
 * tries the node's execution record first, then the node's jump rules, and on a sign node it also
 * records the vote and merges caller-supplied node users into the engine variable bpm_node_users_.
 * After completion it either fans out to the live instance's child instances or triggers flow on
 * the instance, or on its parent when only a history record exists.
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
import org.springframework.stereotype.Component;

/**
 * 同意
 *
 */
@Component
public class TaskActionAgreeHandler extends AbstractTaskActionHandler {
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
	 * Always true, so this action asks for the task to be completed.
	 */
	@Override
	public boolean isNeedCompleteTask() {
		return true;
	}

	/**
	 * The destination is settled before the vote is stored. Both steps read the task from the
	 * command's transit variable bpmTask_, which must hold an IBpmTask; if it is missing, the
	 * first dereference throws.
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
			// loopCounter is cast to Integer, so it must exist on the task as an Integer or this
			// line throws. Its value is narrowed to short, so 3 becomes index 3.
			Short index = ((Integer)natTaskService.getVariable(bpmTask.getTaskId(),"loopCounter")).shortValue();
			// The batch is signBatch_<nodeId>, a new id each time the node's tasks are created afresh,
			// so each round's votes are counted apart.
			String batch = String.valueOf(natTaskService.getVariable(bpmTask.getTaskId(),StringUtil.build("signBatch_",bpmTask.getNodeId())));
			BpmTaskSignPo po = new BpmTaskSignPo();
			po.setInstId(bpmTask.getProcInstId());
			po.setNodeId(bpmTask.getNodeId());
			po.setTaskId(bpmTask.getTaskId());
			po.setVoteResult(cmd.getActionName());
			po.setIndex(index);
			po.setBatch(batch);
			// 前台传入的设定节点人员和知会人员处理
			bpmSignDataDomain.vote(po,cmd.getCurUser());
			// Runs only when the command carries node users. The map is read from and written back
			// to the engine instance found by getBpmnInstId.
			if(BeanUtils.isNotEmpty(cmd.getNodeUsers())){
				ProcessEngineImpl engine = (ProcessEngineImpl) AppUtil.getBean(ProcessEngine.class);
				RuntimeService service = engine.getRuntimeService();
				Map<String,List<BpmIdentity>> nodeUsers = null;
				Object object = service.getVariable(bpmTask.getBpmnInstId(), "bpm_node_users_");
				// An absent or empty stored value starts a new HashMap. Otherwise the stored map
				// is changed in place, and setVariable writes it back to the engine.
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
	 * Parses the node-user string into node id to identities, then appends to lists that are
	 * already present and non-empty, and puts the parsed list for the rest. Example: stored
	 * {N1:[a]} and parsed {N1:[b], N2:[c]} give {N1:[a,b], N2:[c]}. Duplicates are kept, so
	 * {N1:[a]} merged twice gives [a,a].
	 */
	private void merge(Map<String, List<BpmIdentity>> nodeUsers, String nodeUserStr) {
		Map<String,List<BpmIdentity>> map = BpmIdentityUtil.getBpmIdentity(nodeUserStr);
		for(Map.Entry<String,List<BpmIdentity>> entry : map.entrySet()){
			if(BeanUtils.isNotEmpty(nodeUsers.get(entry.getKey()))){
				List<BpmIdentity> list = nodeUsers.get(entry.getKey());
				// addAll changes the list object already held in the map.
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
		// A destination the caller has already set always wins, and nothing below runs.
		if(StringUtil.isNotBlank(cmd.getDestination()))return;
		String instId = cmd.getInstId();
		IBpmTask bpmTask = (IBpmTask) cmd.getTransitVars("bpmTask_");
		String nodeId = bpmTask.getNodeId();
		String targetNode = "";
		String targetExecer = "";
		// Looks for this node's execution record in init status first, then repeats the lookup
		// with a null status.
		BpmExecPo bpmExec = bpmExecRepository.getFirstByInstNodeStatus(instId,nodeId,BpmExecPo.EXEC_STATUS_INIT);
		if(bpmExec==null){
			bpmExec = bpmExecRepository.getFirstByInstNodeStatus(instId,nodeId,null);
		}
		if(bpmExec != null){
			targetExecer = bpmExec.getExerId();
			targetNode = bpmExec.getTargetNode();
			// When the record names a target node, that node becomes the destination and jump
			// rules are skipped. If the target has a record in cancel status, this record's
			// executor is also added to the target as an employee identity.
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
		// Reached only when no execution record gives a target. The definition is cast to
		// UserTaskNodeDefine, so the current node must be of that type.
		UserTaskNodeDefine bpmNodeDef=(UserTaskNodeDefine) this.bpmDefineReader.getNodeByInstId(instId, nodeId);
		bpmNodeDef= (UserTaskNodeDefine)bpmDefineReader.getNodeByInstId(bpmTask.getProcInstId(), nodeId);
		List<DefaultJumpRule> ruleList = bpmNodeDef.getJumpRuleList();
		if(BeanUtils.isNotEmpty(ruleList)){
			// Later puts override earlier ones, so form variables beat process variables and
			// business-object entries beat both. Example: process amount=100 and form amount=200
			// give rules 200. The command is also exposed as taskCmd and the whole BO map as
			// boMap.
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
			targetNode = jumpRuleCalc.eval(ruleList, vars);
			// An empty rule result leaves the destination unset.
			if(StringUtil.isNotEmpty(targetNode)){
				cmd.setDestination(targetNode);
			}
		}
	}

	@Override
	public void afterActionHandler(TaskActionPluginSession pluginSession, ITaskActionHandlerDefine def, String curUser) {
		IbpsTaskFinishCmd finishCmd = (IbpsTaskFinishCmd) pluginSession.getTaskFinishCmd();
		String instId = finishCmd.getInstId();
		// The live repository is tried first. A miss falls back to history, and a parent id there
		// moves the follow-up work to the parent instance.
		IBpmProcInst instPo = bpmInstRepository.get(instId);
		if(BeanUtils.isEmpty(instPo)){
			instPo = bpmInstHisRepository.get(instId);
			if(BeanUtils.isNotEmpty(instPo) && StringUtil.isNotEmpty(instPo.getParentInstId())){
			   instId = instPo.getParentInstId();
			}
		} else {
			// A live instance with child instances runs skip-task handling and cache clearing for
			// each child. It then returns early, so trigerFlow is not called for this instance.
			List<BpmInstPo> subInstList = bpmInstRepository.findByParentId(instId,false);
			if(BeanUtils.isNotEmpty(subInstList) ) {
				for(BpmInstPo po:subInstList){//触发子流程重复执行
					BpmUtil.executeSkipTask(po.getId(), curUser);
					BpmnContextUtil.clearTaskByInstId(po.getId());
				}
				return;
			}
		}
		// Flow is triggered first, then skip tasks are run for the chosen instance, then its
		// cached tasks are cleared.
		BpmUtil.trigerFlow(finishCmd);
		BpmUtil.executeSkipTask(instId, curUser);
		BpmnContextUtil.clearTaskByInstId(instId);

	}

	/**
	 * Reports APPROVE, the same action type as the approve handler.
	 */
	@Override
	public ActionType getActionType() {
		return ActionType.APPROVE;
	}

}

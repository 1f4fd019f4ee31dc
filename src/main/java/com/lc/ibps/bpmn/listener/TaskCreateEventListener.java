/*
 * Reacts to a created task by choosing who should execute it, assigning it and recording a pending
 * approval for it. It first rewrites call-activity user variables, then tries several sources for
 * the executor list in order: a node-user map stored on the task, sub-process transit variables on
 * the instance's ActionCmd, the command's per-node identities, and finally the engine's executors.
 * If all are empty and the node does not allow an empty executor list, it publishes a no-executor
 * event and throws. Otherwise it builds agent identities, hands assignment to the task domain and
 * then saves the approval record.
 */
package com.lc.ibps.bpmn.listener;

import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.MapUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.bpmn.api.cmd.ActionCmd;
import com.lc.ibps.bpmn.api.constant.NodeStatus;
import com.lc.ibps.bpmn.api.context.BpmnContextUtil;
import com.lc.ibps.bpmn.api.event.NoExecutorModel;
import com.lc.ibps.bpmn.api.event.TaskCreateEvent;
import com.lc.ibps.bpmn.api.exception.NoTaskUserException;
import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateTask;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.bpmn.core.xml.BpmnXmlUtil;
import com.lc.ibps.bpmn.domain.BpmApprove;
import com.lc.ibps.bpmn.domain.BpmTask;
import com.lc.ibps.bpmn.persistence.entity.BpmApprovePo;
import com.lc.ibps.bpmn.repository.BpmApproveRepository;
import com.lc.ibps.bpmn.repository.BpmTaskRepository;
import com.lc.ibps.bpmn.utils.BpmApprovalUtil;
import com.lc.ibps.bpmn.utils.BpmIdentityUtil;
import com.lc.ibps.bpmn.utils.BpmUtil;

import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.annotation.Resource;

import org.activiti.engine.ProcessEngine;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationListener;
import org.springframework.context.annotation.Lazy;
import org.springframework.core.Ordered;
import org.springframework.stereotype.Service;

/**
 * 任务创建监听器
 *
 */
@Service
public class TaskCreateEventListener implements ApplicationListener<TaskCreateEvent>, Ordered {

	private static final Logger logger = LoggerFactory.getLogger(TaskCreateEventListener.class);
	@Resource
	@Lazy
	private BpmTaskRepository bpmTaskRepository;
	@Resource
	@Lazy
	private BpmApproveRepository bpmApproveRepository;
	@Resource
	@Lazy
	private ProcessEngine processEngine;
	@Resource
	@Lazy
	private BpmApprove bpmApproveDomain;
	@Resource
	@Lazy
	private BpmTask bpmTaskDomain;

	/**
	 * Spring runs listeners for the same event by ascending order value, so 5 fixes this
	 * listener's place among other TaskCreateEvent listeners.
	 */
	@Override
	public int getOrder() {
		return 5;
	}

	@Override
	public void onApplicationEvent(TaskCreateEvent event) {
		// The cast relies on the event being published with the delegate task as its source.
		BpmDelegateTask delegateTask = (BpmDelegateTask) event.getSource();
		
		//如果是调用活动的任务，则处理相关变量值
		Map<String, Object> vars = handleCallActivityVars(delegateTask);

		String subject = delegateTask.getVariableString("subject_");
		String instId = delegateTask.getVariableString("instanceId_");
		// Read after handleCallActivityVars, so curUser already holds any value that method
		// rewrote.
		String userId = delegateTask.getVariableString("curUser");

		String nodeId = delegateTask.getTaskDefinitionKey();
		if (logger.isDebugEnabled()) {
			logger.debug("任务创建--->流程主题【{}】,流程实例ID【{}】,流程节点ID【{}】,节点名称【{}】", subject, instId, nodeId, delegateTask.getName());
		}

		List<BpmIdentity> identityList = null;
		Map<String, List<BpmIdentity>> identityMap = null;
		// 优先判断是否在执行命令时有配置
		ActionCmd taskCmd = BpmnContextUtil.getActionCmd(instId);
		if (logger.isDebugEnabled()) {
			logger.debug("destination --> {}.", taskCmd.getDestination());
		}
		// A node-user map stored on the task is taken first and then removed, so later reads of
		// this task no longer find it.
		if(BeanUtils.isNotEmpty(delegateTask.getVariable("bpm_node_users_"))){
			identityMap = (Map<String, List<BpmIdentity>>)delegateTask.getVariable("bpm_node_users_");
			delegateTask.removeVariable("bpm_node_users_");
		}

		// Sub-process branch: users come from subProcessUsers_; if that is empty, the instance's
		// pending approval supplies the task key used to pick users from bpm_node_users_. The map
		// taken from the task above is not used here.
		if (BeanUtils.isNotEmpty(taskCmd.getTransitVars()) && BeanUtils.isNotEmpty(taskCmd.getTransitVars().get("isSubProcess_"))
				&& (boolean)taskCmd.getTransitVars().get("isSubProcess_")) {
			identityList = (List<BpmIdentity>)taskCmd.getTransitVars("subProcessUsers_");
			if (BeanUtils.isEmpty(identityList) && (BeanUtils.isNotEmpty(taskCmd.getTransitVars("bpm_node_users_")))) {
				BpmApprovePo bpmApprovePo=bpmApproveRepository.findByInstIdStatus(instId);
				if(BeanUtils.isNotEmpty(bpmApprovePo)){
					identityList=BpmApprovalUtil.getApprovalCurUser((Map<String, List<BpmIdentity>>)taskCmd.getTransitVars("bpm_node_users_"), bpmApprovePo.getTaskKey());
				}
			}
		} else if (BeanUtils.isNotEmpty(taskCmd.getTransitVars())
				&& ((BeanUtils.isNotEmpty(taskCmd.getTransitVars().get("SubProcessMultiStartOrEndEvent"))
						&& "SubProcessMultiStartEvent".equals(taskCmd.getTransitVars().get("SubProcessMultiStartOrEndEvent")))
					||
						(BeanUtils.isNotEmpty(taskCmd.getTransitVars().get("CurrentEventType"))
								&& "SubProcessStartOrEndEvent".equals(taskCmd.getTransitVars().get("CurrentEventType")))
				)) {
			// For a sub-process start event, users are picked by the parent task key; without that
			// key or a user map, the engine's executors are used.
			String taskKey=(String)taskCmd.getTransitVars().get("SuperSubProcessTaskKey");
			if(StringUtil.isNotBlank(taskKey) && BeanUtils.isNotEmpty(taskCmd.getTransitVars("bpm_node_users_"))){
				identityList = BpmApprovalUtil.getApprovalCurUser((Map<String, List<BpmIdentity>>)taskCmd.getTransitVars("bpm_node_users_"), taskKey);
			} else {
				identityList = delegateTask.getExecutors();
			}
		} else {
			// The command's bpm_node_users_ is used only when the task carried no map; either way
			// the list is chosen by this node's id.
			if (BeanUtils.isEmpty(identityMap)) {
				identityMap = (Map<String, List<BpmIdentity>>) taskCmd.getTransitVars("bpm_node_users_");
			}
			if (logger.isDebugEnabled()) {
				logger.debug("任务创建--->节点人员【{}】", identityMap);
			}
			if (BeanUtils.isNotEmpty(identityMap)) {
				identityList = identityMap.get(nodeId);
			}
		}

		// The second fallback is the per-node identities carried by the command itself.
		if (BeanUtils.isEmpty(identityList)) {
			// 如未指定，则使用引擎传入
			identityMap = taskCmd.getBpmIdentities();
			if (BeanUtils.isNotEmpty(identityMap)) {
				identityList = identityMap.get(nodeId);
			}
		}
		// The last fallback is the executors the engine resolved for the task.
		if (BeanUtils.isEmpty(identityList)) {
			identityList = delegateTask.getExecutors();
		}
		// The instance supplies procDefKey for both the error message and agent lookup.
		IBpmProcInst instance = (IBpmProcInst) taskCmd.getTransitVars("processInstance");
		boolean isAllowEmptyIdentity = BpmnXmlUtil.isAllowEmptyIdentity(instId, nodeId);
		// The no-executor event is published before throwing, so it still goes out even though
		// task creation is aborted.
		if (!isAllowEmptyIdentity && BeanUtils.isEmpty(identityList)) {
			NoExecutorModel noExcutor = NoExecutorModel.getNoExecutorModel(delegateTask.getId(),
					delegateTask.getProcessInstanceId(), subject, delegateTask.getTaskDefinitionKey(),
					delegateTask.getName(), delegateTask.getBpmnDefId());
			BpmUtil.publishNoExecutorEvent(noExcutor);
			throw new NoTaskUserException(StringUtil.build("流程定义【", instance.getProcDefKey(), "】下个任务执行节点【",
					nodeId, ": ", delegateTask.getName(), "】找不到执行人，请配置后再进行操作!"));
		}
		String procDefKey = instance.getProcDefKey();

		// 构建有经办人属性的用户列表
		Map<String, List<BpmIdentity>> agentIdentityMap = BpmIdentityUtil.buildAgentIdentityMap(identityList, procDefKey, vars);

		// 设置任务属性字段
		this.bpmTaskDomain.createAndAssignUser(delegateTask, identityList, userId, agentIdentityMap);
		
		// The approval record is written after assignment, using the same final identity list.
		addApproval(delegateTask,identityList);
	}

	/**
	 * 处理调用活动的变量，例如多层调用活动时，在根流程启动或执行下一个节点时传入，得不到最新的维护值需进行最新维护
	 * 
	 * @param task
	 * @return 处理后的任务变量
	 */
	@SuppressWarnings("unchecked")
	private Map<String, Object> handleCallActivityVars(BpmDelegateTask task) {
		// Scans variables whose key starts with callActivityVars_, each expected to be a map,
		// keeping curUser and prevUser from the last one iterated. With one such entry its values
		// are copied onto the task; with two or more, both are set to the current context user;
		// with none, nothing changes. Example: a single entry {curUser=u1, prevUser=u0} sets
		// curUser=u1 and prevUser=u0.
		Map<String, Object> vars =task.getVariables();
		int count=0;
		String  curUser="";
		String  prevUser="";
		Set<Entry<String, Object>> entrySet = vars.entrySet();
		for (Entry<String, Object> entry : entrySet) {
			if(entry.getKey().startsWith("callActivityVars_")){
				Map<String, Object> callVars=(Map<String, Object>)entry.getValue();
				curUser=MapUtil.getString(callVars, "curUser");
				prevUser=MapUtil.getString(callVars, "prevUser");
				count++;
			}
		}
		if(count>1){//多层
			curUser=ContextUtil.getCurrentUserId();
			prevUser=curUser;
		}
		if(count>0){
			task.setVariable("curUser", curUser);
			task.setVariable("prevUser", prevUser);
		}
		// Variables are read again so the caller sees the values set just above.
		return task.getVariables();
	}
	
	/**
	 * Saves a PENDING approval for the task, with the qualified executors stored as a JSON array
	 * string, or an empty string when the list is empty.
	 */
	private void addApproval(BpmDelegateTask task,List<BpmIdentity> identityList) {
		String qualfieds ="";
		if(BeanUtils.isNotEmpty(identityList)){
			qualfieds =BpmIdentityUtil.buildQualfiedExecutorsJsonArrStr(identityList);
		}
    	String instId = (String) task.getVariable("instanceId_");
    	BpmApprovePo approvePo = BpmApprovalUtil.buildTaskBpmApproval(task, instId);
    	approvePo.setQualfieds(qualfieds);
    	approvePo.setStatus(NodeStatus.PENDING.getKey());//待处理
    	bpmApproveDomain.create(approvePo);
    }
}

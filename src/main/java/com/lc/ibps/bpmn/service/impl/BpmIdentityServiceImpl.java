/*
 * Computes the candidate users of a process node, or the people assigned to a task. Node queries
 * load the instance's process variables through the native instance service and add control flags
 * such as preview. They then read the node's plugin contexts, from the definition or, when
 * isCrateInstance_ is true, via the instance, and pass contexts and variables to the user query
 * plugin helper. Only user task and sign nodes supply contexts; any other node yields an empty
 * context list. Task queries return the owner when one is set; otherwise they convert the task's
 * stored assignee records.
 */
package com.lc.ibps.bpmn.service.impl;

import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringValidator;
import com.lc.ibps.bpmn.api.define.IBpmDefineReader;
import com.lc.ibps.bpmn.api.identity.BpmIdentityConverter;
import com.lc.ibps.bpmn.api.identity.IUserPluginQueryHelper;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;
import com.lc.ibps.bpmn.api.model.node.SignNodeDefine;
import com.lc.ibps.bpmn.api.model.node.UserTaskNodeDefine;
import com.lc.ibps.bpmn.api.model.task.IBpmTask;
import com.lc.ibps.bpmn.api.nat.inst.NatProInstService;
import com.lc.ibps.bpmn.api.plugin.context.IBpmPluginContext;
import com.lc.ibps.bpmn.api.service.BpmIdentityService;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmInstHisPo;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskAssignPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import com.lc.ibps.bpmn.repository.BpmInstHisRepository;
import com.lc.ibps.bpmn.repository.BpmInstRepository;
import com.lc.ibps.bpmn.repository.BpmTaskAssignRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 *
 * 用于根据节点规则获取用户列表。
 *
 */
@Service
public class BpmIdentityServiceImpl implements BpmIdentityService {
	/**
	 * 流程实例服务类。
	 */
	@Resource
	@Lazy
	private NatProInstService natProInstService;
	/**
	 * 流程实例仓库。
	 */
	@Resource
	@Lazy
	private BpmInstRepository bpmInstRepository;
	/**
	 * 历史流程实例仓库。
	 */
	@Resource
	@Lazy
	private BpmInstHisRepository bpmInstHisRepository;
	/**
	 * 流程定义的读取操作。
	 */
	@Resource
	@Lazy
	private IBpmDefineReader bpmDefineReader;
	/**
	 * 用户查询插件。
	 */
	@Resource
	@Lazy
	private IUserPluginQueryHelper userQueryPluginHelper;
	/**
	 * Loads task rows either by task id or by the related engine task id.
	 */
	@Resource
	@Lazy
	private BpmTaskQueryDao bpmTaskQueryDao;
	/**
	 * 用于身份标识转换
	 */
	@Resource
	@Lazy
	private BpmIdentityConverter bpmIdentConverter;

	/**
	 * Holds a task's assignee records. getByBpmTask reads them only when the task has no owner;
	 * getListByBpmTask always reads them.
	 */
	@Resource
	@Lazy
	private BpmTaskAssignRepository bpmTaskAssignRepository;

	public List<BpmIdentity> getByNode(String procInstId,String nodeId) {
		// Same as the three-argument form with preview set to false.
		return getByNode(procInstId, nodeId, false);
	}

	/**
	 * The instance's engine id selects the variables, while its definition id selects the node.
	 * The preview flag is written into the map that the plugins receive.
	 */
	public List<BpmIdentity> getByNode(String procInstId,String nodeId,boolean preview) {
		BpmInstPo instance = bpmInstRepository.get(procInstId);
		Map<String, Object> variables = getVariableMap(instance.getBpmnInstId());

		variables.put("preview", preview);

		return calc(instance.getProcDefId(), nodeId, variables);
	}

	/**
	 * Gives a fresh empty mutable map when no instance is found. Callers can therefore always add
	 * flags before calling the map-taking findByDefIdNodeIdData.
	 */
	public Map<String,Object> createVariableMap(String procInstId){
		BpmInstPo instance = bpmInstRepository.get(procInstId);

		Map<String, Object> variables = null;

		if (BeanUtils.isEmpty(instance)) {
			// 实例不存在时使用空变量
			variables = new HashMap<String, Object>();

		} else {
			variables = getVariableMap(instance.getBpmnInstId());

		}

		return variables;

	}

	/**
	 * Mutates the given map. preview and runtimePreview are always overwritten, but startUser and
	 * instanceId_ are set only when absent, so values already present win. Example: variables
	 * {startUser: "u9"} with startId "u1" keep "u9".
	 */
	public List<BpmIdentity> findByDefIdNodeIdData(Map<String,Object> variables,String startId,String procDefId,String procInstId,String nodeId,boolean runtimePreview,boolean preview){

		variables.put("preview", preview);

		variables.put("runtimePreview", runtimePreview);

		if (!variables.containsKey("startUser")) {
			variables.put("startUser", startId);
		}

		// instanceId_ is the value calc reads when isCrateInstance_ is true.
		if (!variables.containsKey("instanceId_")) {
			variables.put("instanceId_", procInstId);
		}

		return calc(procDefId, nodeId, variables);

	}

	@Override
	public List<BpmIdentity> findByDefIdNodeIdData(String startId,String procDefId,String procInstId,String nodeId,boolean runtimePreview,boolean preview){

		BpmInstPo instance = bpmInstRepository.get(procInstId);

		Map<String, Object> variables = null;

		// When no instance is stored the map starts empty, so startUser and instanceId_ then come
		// only from the arguments.
		if(BeanUtils.isEmpty(instance)){
			// 实例不存在时使用空变量
			variables = new HashMap<String,Object>();

		}else{
			variables = getVariableMap(instance.getBpmnInstId());

		}

		return findByDefIdNodeIdData(variables,startId,procDefId,procInstId,nodeId,runtimePreview,preview);

	}

	private List<BpmIdentity> calc(String procDefId,String nodeId, Map<String, Object> variables) {
		List<IBpmPluginContext> bpmPluginContexts;

		// 根据isCrateInstance_标志位，判断使用定义节点或实例节点
		if (variables.containsKey("isCrateInstance_") && (Boolean) variables.get("isCrateInstance_")) {
			String instId = (String) variables.get("instanceId_");
			bpmPluginContexts = getBpmPluginContextsByInst(instId, nodeId);
		} else {
			bpmPluginContexts = getBpmPluginContexts(procDefId, nodeId);
		}

		// The helper receives the same map, including every flag the callers added.
		List<BpmIdentity> bpmIdentities = userQueryPluginHelper.query(bpmPluginContexts, variables);
		return bpmIdentities;
	}

	/**
	 * 根据历史实例ID与节点获取用户。
	 *
	 * @param procInstId
	 * @param nodeId
	 * @return
	 */
	@Override
	public List<BpmIdentity> getHisByNode(String procInstId,String nodeId) {
		// Uses the historic instance and historic variables as returned. It always reads the node
		// from the definition and adds no preview flag.
		BpmInstHisPo instance = bpmInstHisRepository.get(procInstId);
		Map<String, Object> variables = getHisVariableMap(instance.getBpmnInstId());

		List<IBpmPluginContext> bpmPluginContexts = getBpmPluginContexts(instance.getProcDefId(), nodeId);
		List<BpmIdentity> bpmIdentities = userQueryPluginHelper.query(bpmPluginContexts, variables);
		return bpmIdentities;
	}

	private Map<String, Object> getVariableMap(String bpmnInstId) {
		// 通过外部api方式获取变量。
		Map<String, Object> variables = natProInstService.getVariables(bpmnInstId);
		// 如果为空，返回空map。
		if (BeanUtils.isEmpty(variables)) {
			// Replacing a null or empty result with a new HashMap ensures callers can put flags
			// into the map.
			variables = new HashMap<String, Object>();
		}
		return variables;
	}

	private Map<String, Object> getHisVariableMap(String bpmnInstId) {
		// 通过外部api方式获取变量。
		Map<String, Object> variables = natProInstService.getHisVariables(bpmnInstId);
		return variables;
	}

	/**
	 * 根据节点插件上下文获取用户。
	 *
	 * @param nodeId
	 * @return
	 */
	private List<IBpmPluginContext> getBpmPluginContextsByInst(String instId, String nodeId) {
		// Resolves the node through the instance id instead of the definition id.
		IBpmNodeDefine  bpmNodeDef = bpmDefineReader.getNodeByInstId(instId, nodeId);
		// A null node fails both instanceof checks, so a missing node also gives the immutable
		// empty list.
		if (!(bpmNodeDef instanceof UserTaskNodeDefine) && !(bpmNodeDef instanceof SignNodeDefine)) {
			// 如果不是UserTask或Sign，返回空。
			return Collections.emptyList();
		}
		List<IBpmPluginContext> bpmPluginContexts = bpmNodeDef.getBpmPluginContextList();
		return bpmPluginContexts;
	}

	/**
	 * 根据节点插件上下文获取用户。
	 *
	 * @param nodeId
	 * @return
	 */
	private List<IBpmPluginContext> getBpmPluginContexts(String procDefId, String nodeId) {
		// Same node-type rule as the instance-based lookup, but the node is resolved by definition
		// id.
		IBpmNodeDefine  bpmNodeDef = bpmDefineReader.getNode(procDefId, nodeId);
		if (!(bpmNodeDef instanceof UserTaskNodeDefine) && !(bpmNodeDef instanceof SignNodeDefine)) {
			// 如果不是UserTask或Sign，返回空。
			return Collections.emptyList();
		}
		List<IBpmPluginContext> bpmPluginContexts = bpmNodeDef.getBpmPluginContextList();
		return bpmPluginContexts;
	}

	/**
	 * Returns plain user maps from queryUsers instead of identities. It adds no preview flag and
	 * always reads the node from the definition.
	 */
	public List<Map<String,String>> getUsersByNode(String procInstId,String nodeId) {
		BpmInstPo instance = bpmInstRepository.get(procInstId);
		Map<String, Object> variables = getVariableMap(instance.getBpmnInstId());

		List<IBpmPluginContext> bpmPluginContexts = getBpmPluginContexts(instance.getProcDefId(), nodeId);
		List<Map<String,String>> userMap = userQueryPluginHelper.queryUsers(bpmPluginContexts, variables);
		return userMap;
	}

	public List<BpmIdentity> getByTask(String taskId) {
		// Looks the task up by its own id. The by-related-task form below looks it up by engine
		// task id. Both end in getByBpmTask(IBpmTask).
		BpmTaskPo bpmTask = bpmTaskQueryDao.get(taskId);

		return getByBpmTask(bpmTask);
	}

	public List<BpmIdentity> getByBpmTask(String bpmnTaskId) {
		BpmTaskPo bpmTask = bpmTaskQueryDao.getByRelateTask(bpmnTaskId);
		return getByBpmTask(bpmTask);
	}

	@Override
	public List<BpmIdentity> getByBpmTask(IBpmTask bpmTask) {
		List<BpmIdentity> bpmIdentities = new ArrayList<>();

		// When StringValidator.isZeroEmpty does not treat the owner id as unset, only the owner is
		// returned, as an employee identity, and assignee records are not read.
		if (!StringValidator.isZeroEmpty(bpmTask.getOwnerId())) {
			BpmIdentity bpmIdentity = bpmIdentConverter.convert("employee", bpmTask.getOwnerId());
			bpmIdentities.add(bpmIdentity);
		} else {
			// Otherwise each assignee record is converted with its own type and executor, in
			// repository order.
			List<BpmTaskAssignPo> bpmTaskCandidates = bpmTaskAssignRepository.getByTask(bpmTask.getId());
			bpmIdentities = convert(bpmTaskCandidates);
		}
		return bpmIdentities;
	}

	private List<BpmIdentity> convert(List<BpmTaskAssignPo> candidates) {
		List<BpmIdentity> bpmIdentities = new ArrayList<>();
		for (BpmTaskAssignPo candidate : candidates) {
			// Produces one identity per record, with no de-duplication and no null filtering.
			BpmIdentity bpmIdentity = bpmIdentConverter.convert(candidate.getType(), candidate.getExecutor());
			bpmIdentities.add(bpmIdentity);
		}
		return bpmIdentities;
	}

	@Override
	public List<BpmIdentity> getListByBpmTask(IBpmTask bpmTask) {
		List<BpmIdentity> bpmIdentities = new ArrayList<>();
		// Unlike getByBpmTask, the owner is ignored and the assignee records are always converted.
		// The empty list created above is replaced.
		List<BpmTaskAssignPo> bpmTaskCandidates = bpmTaskAssignRepository.getByTask(bpmTask.getId());
		bpmIdentities = convertValue(bpmTaskCandidates);
		return bpmIdentities;
	}

	/**
	 * Converts records exactly as convert does.
	 */
	private List<BpmIdentity> convertValue(List<BpmTaskAssignPo> candidates) {
		List<BpmIdentity> bpmIdentities = new ArrayList<>();
		for (BpmTaskAssignPo candidate : candidates) {
			BpmIdentity bpmIdentity = bpmIdentConverter.convert(candidate.getType(), candidate.getExecutor());
			bpmIdentities.add(bpmIdentity);
		}
		return bpmIdentities;
	}

}

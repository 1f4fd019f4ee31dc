/*
 * Builds the map from node id to border colour and status that is used to draw a process
 * instance's flow image. getProcInstStatus reads the instance's approval records newest first,
 * using history records when the live table returns none, and colours each task key from its
 * newest record. For sign nodes it derives the status from open tasks or the last sign result.
 * setAutoNodeStatus then adds start, end and gateway nodes that appear in execution records, and
 * passes sub-process nodes to setSubProcessStatus. Each colour is looked up by status in the map
 * from FlowStatusColorUtil.
 */
package com.lc.ibps.bpmn.service.impl;

import com.lc.ibps.api.base.query.QueryOP;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.db.model.DefaultQueryFilter;
import com.lc.ibps.bpmn.api.constant.NodeStatus;
import com.lc.ibps.bpmn.api.constant.NodeType;
import com.lc.ibps.bpmn.api.define.IBpmDefineReader;
import com.lc.ibps.bpmn.api.model.image.FlowImageStyle;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;
import com.lc.ibps.bpmn.api.model.node.SignNodeDefine;
import com.lc.ibps.bpmn.api.service.BpmProcStatusService;
import com.lc.ibps.bpmn.persistence.entity.BpmApprovePo;
import com.lc.ibps.bpmn.persistence.entity.BpmExecPo;
import com.lc.ibps.bpmn.persistence.entity.BpmInstHisPo;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskSignPo;
import com.lc.ibps.bpmn.repository.BpmApproveHisRepository;
import com.lc.ibps.bpmn.repository.BpmApproveRepository;
import com.lc.ibps.bpmn.repository.BpmExecRepository;
import com.lc.ibps.bpmn.repository.BpmInstHisRepository;
import com.lc.ibps.bpmn.repository.BpmInstRepository;
import com.lc.ibps.bpmn.repository.BpmTaskRepository;
import com.lc.ibps.bpmn.repository.BpmTaskSignRepository;
import com.lc.ibps.bpmn.utils.FlowStatusColorUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * 获取流程图状态
 * 
 */
@Component("flowStatusService")
public class BpmProcStatusServiceImpl implements BpmProcStatusService {
	private static final Logger logger = LoggerFactory.getLogger(BpmProcStatusServiceImpl.class);

	/**
	 * Repositories are injected lazily, so each bean is resolved through a proxy on first use
	 * rather than when this component is created.
	 */
	@Resource
	@Lazy
	private BpmApproveRepository bpmApproveRepository;
	@Resource
	@Lazy
	private BpmApproveHisRepository bpmApproveHisRepository;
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
	private IBpmDefineReader bpmDefineReader;	
	@Resource
	@Lazy
	private BpmTaskSignRepository bpmTaskSignRepository;
	@Resource
	@Lazy
	private BpmExecRepository bpmExecRepository;
	
	/**
	 * 获取流程实例的各节点的状态颜色
	 * 
	 */
	@Override
	public Map<String, FlowImageStyle> getProcInstStatus(String uniqueInstId) {
		// Status-key to colour lookup; a status missing from this map gives a style with a null
		// border colour.
		Map<String, String> statusColorMap = FlowStatusColorUtil.getStatusColorMap();

		DefaultQueryFilter queryFilter = new DefaultQueryFilter();
		queryFilter.setPage(null);
		queryFilter.addFilterWithRealValue("proc_inst_id_", uniqueInstId, uniqueInstId, QueryOP.EQUAL);
		// Newest-first order matters: the loop below keeps only the first record per node, so the
		// latest approval decides each node's colour.
		queryFilter.addParamsFilter("orderBySql", "create_time_ desc");
		List<BpmApprovePo> statusList = bpmApproveRepository.query(queryFilter);

		// No live approval rows, so the archived history rows for the same instance are used
		// instead.
		if (BeanUtils.isEmpty(statusList)) {
			statusList = bpmApproveHisRepository.queryHistorys(uniqueInstId, "create_time_ desc");
		}
		
		Map<String, FlowImageStyle> colourMap = new HashMap<String, FlowImageStyle>();

		// With no approval records at all the method returns an empty map without colouring
		// automatic or sub-process nodes.
		if (BeanUtils.isEmpty(statusList)) {
			return colourMap;
		}

		BpmInstPo instPo = null;
		BpmInstHisPo instHisPo = null;
		String defId = null;
		String instId = null;
		BpmTaskSignPo taskSign = null;
		String nodeId = null;
		String status = null;
		String color = null;
		FlowImageStyle style = null;
		for (BpmApprovePo bpmApprove : statusList) {
			// Reset on every pass so a definition id found for an earlier record is not reused
			// when this record's instance cannot be found.
			defId=null;
			instId = bpmApprove.getProcInstId();
			//查询正在启动的流程
			instPo = bpmInstRepository.get(instId);
			if(BeanUtils.isNotEmpty(instPo)){
				defId = instPo.getProcDefId();
			}
			//查询历史流程
			instHisPo = bpmInstHisRepository.get(instId);
			// The running instance takes precedence; the history instance's definition is used
			// only when the running one gave no id.
			if(StringUtil.isEmpty(defId) && BeanUtils.isNotEmpty(instHisPo)){
				defId = instHisPo.getProcDefId();
			}
			nodeId = bpmApprove.getTaskKey();
			// An older record for a node that is already coloured is skipped.
			if (colourMap.containsKey(nodeId)) {
				continue;
			}

			// Without a definition id the node type cannot be checked, so the raw approval status
			// is used.
			if (StringUtil.isEmpty(defId)) {
				status = bpmApprove.getStatus();
			} else {
				IBpmNodeDefine nodeDefine = bpmDefineReader.getNodeByInstId(uniqueInstId, nodeId);
				// The key "startNode" does not resolve as a node, so the definition's start event
				// is used and the entry is stored under its real node id.
				if (null == nodeDefine && "startNode".equalsIgnoreCase(nodeId)) {
					nodeDefine = bpmDefineReader.getStartEvent(defId);
					nodeId = nodeDefine.getNodeId();
				}
				if (null == nodeDefine) {
					if(logger.isDebugEnabled()){
						logger.debug("节点ID[{}]", nodeId);
					}
				} else {
					if(logger.isDebugEnabled()){
						logger.debug("节点名称[{}]节点类型[{}]", nodeDefine.getName(),nodeDefine.getType());
					}
				}
				
				// Sign node: open tasks mean PENDING; otherwise the last sign result maps AGREE to
				// SIGN_PASS and OPPOSE to SIGN_NO_PASS, and any other result is used as it stands.
				if (nodeDefine instanceof SignNodeDefine) {
					List<BpmTaskPo> tasks = bpmTaskRepository.findByInstAndNode(instId, nodeId);
					if (BeanUtils.isEmpty(tasks)) {
						taskSign = bpmTaskSignRepository.getLastResult(instId, nodeId);
						// No sign result recorded: a manual end keeps MANUAL_END, and anything
						// else counts as SIGN_NO_PASS.
						if (BeanUtils.isEmpty(taskSign)) {
							if (NodeStatus.MANUAL_END.getKey().equals(bpmApprove.getStatus())) {
								status = NodeStatus.MANUAL_END.getKey();
							} else {
								status = NodeStatus.SIGN_NO_PASS.getKey();
							}
						} else {
							if (NodeStatus.AGREE.getKey().equals(taskSign.getSignResult())) {
								status = NodeStatus.SIGN_PASS.getKey();
							} else if(NodeStatus.OPPOSE.getKey().equals(taskSign.getSignResult())){
								status = NodeStatus.SIGN_NO_PASS.getKey();
							}else{
								status = taskSign.getSignResult();
							}

						}
					} else {
						// 	表示存在待办
						status = NodeStatus.PENDING.getKey();
					}
				} else {
					status = bpmApprove.getStatus();
				}
			}
			
			color = statusColorMap.get(status);
			style=new FlowImageStyle();
			style.setBorderColor(color);
			style.setStatus(status);
			colourMap.put(nodeId,style);
		}
		
		// Runs after the approval loop, so nodes coloured from approvals are not overwritten by
		// the automatic-node pass.
		setAutoNodeStatus(colourMap,statusColorMap,uniqueInstId);

		return colourMap;
	}
	

	/**
	 * 设置系统自动节点的状态
	 * @param colourMap
	 * @param statusColorMap
	 * @param instId
	 */
	private void setAutoNodeStatus(Map<String, FlowImageStyle> colourMap, Map<String, String> statusColorMap,String instId){
		
		// The definition id is resolved as in the main loop, running instance first and then
		// history; with none found, nothing is added.
		String defId="";
		BpmInstPo bpmInstPo = bpmInstRepository.get(instId);
		if(BeanUtils.isNotEmpty(bpmInstPo)){
			defId = bpmInstPo.getProcDefId();
		}

		BpmInstHisPo bpmInstHisPo = bpmInstHisRepository.get(instId);
		if(StringUtil.isBlank(defId) && BeanUtils.isNotEmpty(bpmInstHisPo)){
			defId = bpmInstHisPo.getProcDefId();
		}

		if(StringUtil.isBlank(defId)) return;
		
		// 获取节点定义包括系统设置的节点
		List<IBpmNodeDefine> nodeDefines = bpmDefineReader.findAutomaticNodeWithSubProcessByInstId(defId,instId);

		// Only execution records of these start, end, gateway and sub-process gateway types are
		// fetched.
		List<String> nodeTypes = new ArrayList<String>();
		nodeTypes.add(NodeType.START.getKey());
		nodeTypes.add(NodeType.END.getKey());
		nodeTypes.add(NodeType.EXCLUSIVEGATEWAY.getKey());
		nodeTypes.add(NodeType.PARALLELGATEWAY.getKey());
		nodeTypes.add(NodeType.INCLUSIVEGATEWAY.getKey());
		nodeTypes.add(NodeType.SUBSTARTGATEWAY.getKey());
		nodeTypes.add(NodeType.SUBENDGATEWAY.getKey());
		nodeTypes.add(NodeType.SUBMULTISTARTGATEWAY.getKey());
		
		List<BpmExecPo> recordList = bpmExecRepository.findExecRecordByTaskIdNodTye(instId,nodeTypes);
		if(BeanUtils.isEmpty(recordList)){
			return ;
		}
		
		// 在recordList提取出子流程的记录
		List<BpmExecPo> subProcessRecord = new ArrayList<BpmExecPo>();
		// Sub-process gateway records are collected separately for matching against sub-process
		// nodes below.
		for(BpmExecPo bpmExecPo : recordList){
			String type = bpmExecPo.getNodeType();
			if(type.equals(NodeType.SUBSTARTGATEWAY.getKey()) || 
			   type.equals(NodeType.SUBENDGATEWAY.getKey()) ||
			   type.equals(NodeType.SUBMULTISTARTGATEWAY.getKey())){
				subProcessRecord.add(bpmExecPo);
			}
		}
		
		// 执行记录节点提取出节点id
		List<String> execs = new ArrayList<String>();
		for(BpmExecPo bpmExecPo : recordList){
			//并行网关分支流程，结束节点是多实例，那么执行记录中存在2个并行网关的开始节点，那么并行分支流程就统计一次
			if(bpmExecPo.getNodeType().equalsIgnoreCase(NodeType.PARALLELGATEWAY.getKey()) 
					&& bpmExecPo.getIsGatewayMetjoin().equals((short) 1)){
				continue;
			}
			execs.add(bpmExecPo.getNodeId());
		}
		
		for(IBpmNodeDefine nodeDefine :nodeDefines){
			// 设置子流程颜色
			if(nodeDefine.getType().equals(NodeType.SUBPROCESS)){
				// A sub-process node is coloured from its gateway records, not from the execs
				// list.
				setSubProcessStatus(defId,nodeDefine,subProcessRecord, statusColorMap, colourMap);
				continue;
			}
			
			String nodeId = nodeDefine.getNodeId();
			
			// A node is marked START only if it was executed and has no colour yet; e.g. a passed
			// exclusive gateway gets the START colour, while a user task keeps its approval
			// status.
			if(execs.contains(nodeId) && !colourMap.containsKey(nodeId)){
				setStatusColor(nodeId, NodeStatus.START.getKey(), statusColorMap, colourMap);
			}
		}	
	}
	
	/**
	 * 子流程状态
	 * @param defId
	 * @param nodeDefine
	 * @param subProcessRecord
	 */
	private void setSubProcessStatus(String defId, IBpmNodeDefine nodeDefine,List<BpmExecPo> subProcessRecord,
			Map<String, String> statusColorMap, Map<String, FlowImageStyle> colourMap){
		
		String nodeId = nodeDefine.getNodeId();

		String matchingId = null;
		// 开始网关,结束网关去重
		Map<String,BpmExecPo> map = new HashMap<String,BpmExecPo>();
		// Without sub-process gateway records the node stays uncoloured.
		if(BeanUtils.isEmpty(subProcessRecord)) return ;
		for(BpmExecPo bpmExecPo : subProcessRecord){
			// Substring match on the record id: sub-process subProcess_1 matches
			// "subStartGateway-subProcess_1"; when several records match, the last one wins.
			if(bpmExecPo.getNodeId().contains(nodeId)) {
				matchingId = bpmExecPo.getNodeId();
			}
			// Keyed by node id, so repeated gateway records collapse into one entry, the last one
			// kept.
			map.put(bpmExecPo.getNodeId(), bpmExecPo);
		}
		if(StringUtil.isBlank(matchingId)) return ;
		// 匹配到了这个子流程
		IBpmNodeDefine subProcessNodes = bpmDefineReader.getSubProcessEndNode(defId, nodeId);
		//子流程开始日志节点id输出如下：subStartGateway-subProcess_1
		//子流程结束日志节点id输出如下：subEndGateway-endevent
		
		String endMatchId = StringUtil.build(NodeType.SUBENDGATEWAY.getKey(),"-",subProcessNodes.getNodeId());
		if(map.containsKey(endMatchId)){
			setStatusColor(nodeId, "approved_completed", statusColorMap, colourMap);
		} else {
			setStatusColor(nodeId, "under_approval", statusColorMap, colourMap);
		}
	}
	
	
	/**
	 * Creates a fresh style and replaces any existing entry for the node id.
	 */
	private void setStatusColor(String nodeId,String status,Map<String, String> statusColorMap,Map<String, FlowImageStyle> colourMap){
		FlowImageStyle style=new FlowImageStyle();
		style.setBorderColor(statusColorMap.get(status));
		style.setStatus(status);
		colourMap.put(nodeId,style);	
	}
	
	

}

/*
 * Answers questions about the path a process instance has taken by walking its stored execution
 * records (BpmExecPo) and execution-sequence records, and mapping them to node definitions through
 * IBpmDefineReader. hasAndOrGateway checks whether a completed node has a parallel, inclusive or
 * sub-process gateway before or after it, first through execution links and then through sequence
 * records. The history-list methods collect node definitions along recorded links, and
 * getHistoryListByBetweenNode intersects a forward walk with a backward walk. getInComeGateways
 * either builds a gateway node from event data carried by the current action command or searches
 * the definition's incoming chain. Every repository and DAO is fetched from AppUtil per call, so
 * the class keeps no state beyond its logger.
 */
package com.lc.ibps.bpmn.utils;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.api.base.query.QueryOP;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.db.model.DefaultQueryFilter;
import com.lc.ibps.bpmn.api.cmd.ActionCmd;
import com.lc.ibps.bpmn.api.constant.NodeType;
import com.lc.ibps.bpmn.api.context.BpmnContextUtil;
import com.lc.ibps.bpmn.api.define.IBpmDefineReader;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;
import com.lc.ibps.bpmn.domain.ActExecution;
import com.lc.ibps.bpmn.persistence.dao.ActExecutionDao;
import com.lc.ibps.bpmn.persistence.dao.ActTaskDao;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskDao;
import com.lc.ibps.bpmn.persistence.entity.ActExecutionPo;
import com.lc.ibps.bpmn.persistence.entity.BpmExecPo;
import com.lc.ibps.bpmn.persistence.entity.BpmExecSeqPo;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import com.lc.ibps.bpmn.repository.ActExecutionRepository;
import com.lc.ibps.bpmn.repository.BpmExecRepository;
import com.lc.ibps.bpmn.repository.BpmExecSeqRepository;
import com.lc.ibps.bpmn.repository.BpmInstRepository;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.activiti.engine.impl.entity.GatewayMetJoinEventModel;
import org.activiti.engine.impl.entity.GatewayUnmetJoinEventModel;
import org.activiti.engine.impl.entity.SubProcessStartOrEndEventModel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BpmExecUtil {
	private final static Logger LOGGER = LoggerFactory.getLogger(BpmExecUtil.class);

	/**
	 * 根据当前事件类型构造子流程或多实例对应的网关节点
	 */
	private static IBpmNodeDefine getIncoming(BpmExecPo parentExec, IBpmDefineReader bpmDefineReader, ActionCmd cmd) {
		// Both transit variables are optional; toString is called only when a value is present, so
		// a missing key leaves the local null.
		String currentEventType = null;
		if (cmd.getTransitVars("CurrentEventType") != null) {
			currentEventType = cmd.getTransitVars("CurrentEventType").toString();
		}
		String isSubProcessMultiStartOrEndEvent = null;
		if (cmd.getTransitVars("SubProcessMultiStartOrEndEvent") != null) {
			isSubProcessMultiStartOrEndEvent = cmd.getTransitVars("SubProcessMultiStartOrEndEvent").toString();
		}
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("currentEventType=>{}, isSubProcessMultiStartOrEndEvent=>{}", currentEventType, isSubProcessMultiStartOrEndEvent);
		}

		String instId = null;
		IBpmNodeDefine bpmNodeDef = null;
		BpmInstRepository bpmInstRepository = null;
		// The multi-instance marker is tested first and wins over CurrentEventType; any non-null
		// value selects this branch, whatever its text.
		if (isSubProcessMultiStartOrEndEvent != null) {
			instId = cmd.getInstId();
			bpmInstRepository = AppUtil.getBean(BpmInstRepository.class);
			// The instance is loaded only to confirm it exists; a missing instance aborts with
			// ERROR_BPMN_INSTANCE_NO_EXIST formatted with the id.
			BpmInstPo instPo = bpmInstRepository.get(instId);
			if (BeanUtils.isEmpty(instPo)) {
				throw new BaseException(StateEnum.ERROR_BPMN_INSTANCE_NO_EXIST.getCode(), String.format(StateEnum.ERROR_BPMN_INSTANCE_NO_EXIST.getText(), instId), instId);
			}
			SubProcessStartOrEndEventModel model = (SubProcessStartOrEndEventModel) cmd.getTransitVars("SubProcessMultiStartOrEndEventModel");
			String nodeType = model.getNodeType();

			IBpmNodeDefine tmpBpmNodeDef = bpmDefineReader.getNodeByInstId(instId, model.getNodeId());
			// The id, name and type below are set on the clone, not on the object the reader
			// returned, so the synthesized gateway is a separate node.
			bpmNodeDef = (IBpmNodeDefine) BeanUtils.cloneBean(tmpBpmNodeDef);
			// The synthetic id joins type and node id, e.g. type "T" on node "sub1" gives
			// "T-sub1"; the name gets the start-gateway suffix only when the type contains
			// "Start", otherwise the end-gateway suffix.
			bpmNodeDef.setNodeId(StringUtil.build(nodeType, "-", model.getNodeId()));
			String name = bpmNodeDef.getName();
			name = StringUtil.build(name, nodeType.contains("Start") ? "开始网关" : "结束网关");
			bpmNodeDef.setName(name);
			bpmNodeDef.setType(NodeType.get(nodeType));
			return bpmNodeDef;

		} else if ((currentEventType != null) && (currentEventType.equals("SubProcessStartOrEndEvent"))) {
			SubProcessStartOrEndEventModel model = (SubProcessStartOrEndEventModel) cmd.getTransitVars("SubProcessStartOrEndEventModel");
			String nodeType = model.getNodeType();
			instId = cmd.getInstId();
			bpmInstRepository = AppUtil.getBean(BpmInstRepository.class);
			BpmInstPo instPo = bpmInstRepository.get(instId);
			if (BeanUtils.isEmpty(instPo)) {
				throw new BaseException(StateEnum.ERROR_BPMN_INSTANCE_NO_EXIST.getCode(), String.format(StateEnum.ERROR_BPMN_INSTANCE_NO_EXIST.getText(), instId), instId);
			}
			IBpmNodeDefine tmpBpmNodeDef = bpmDefineReader.getNodeByInstId(instId, model.getNodeId());
			bpmNodeDef = (IBpmNodeDefine) BeanUtils.cloneBean(tmpBpmNodeDef);
			bpmNodeDef.setNodeId(StringUtil.build(nodeType, "-", model.getNodeId()));
			String name = bpmNodeDef.getName();
			name = StringUtil.build(name, nodeType.contains("Start") ? "开始网关" : "结束网关");
			bpmNodeDef.setName(name);
			bpmNodeDef.setType(NodeType.get(nodeType));
			return bpmNodeDef;

		} else if ((currentEventType != null) && (currentEventType.equals("GatewayUnmetJoinEvent"))) {
			// An unmet join only counts when flagged ParallelMultiInstanceEnd; any other flag, or
			// none, returns null so getInComeGateways falls back to the definition search.
			GatewayUnmetJoinEventModel model = (GatewayUnmetJoinEventModel) cmd.getTransitVars("GatewayUnmetJoinEventModel");
			if ((model.getFlag() == null) || (!model.getFlag().equals("ParallelMultiInstanceEnd")))
				return null;
			String nodeType = model.getNodeType();
			String gnodeId = model.getNodeId();
			instId = cmd.getInstId();
			bpmInstRepository = AppUtil.getBean(BpmInstRepository.class);
			BpmInstPo instPo = bpmInstRepository.get(instId);
			if (BeanUtils.isEmpty(instPo)) {
				throw new BaseException(StateEnum.ERROR_BPMN_INSTANCE_NO_EXIST.getCode(), String.format(StateEnum.ERROR_BPMN_INSTANCE_NO_EXIST.getText(), instId), instId);
			}

			IBpmNodeDefine tmpBpmNodeDef = bpmDefineReader.getNodeByInstId(instId, gnodeId);
			bpmNodeDef = (IBpmNodeDefine) BeanUtils.cloneBean(tmpBpmNodeDef);
			bpmNodeDef.setNodeId(StringUtil.build(nodeType, "-", gnodeId));
			String name = bpmNodeDef.getName();
			// Always the end-gateway suffix, because only the multi-instance end flag reaches this
			// point.
			name = StringUtil.build(name, "结束网关");
			bpmNodeDef.setName(name);
			bpmNodeDef.setType(NodeType.get(nodeType));
			return bpmNodeDef;
		}else if((currentEventType != null) && (currentEventType.equals("GatewayMetJoinEvent"))){
			GatewayMetJoinEventModel model = (GatewayMetJoinEventModel) cmd.getTransitVars("GatewayMetJoinEventModel");
			if ((model.getFlag() == null) || (!model.getFlag().equals("ParallelMultiInstanceEnd")))
				return null;
			String nodeType = model.getNodeType();
			String gnodeId = model.getNodeId();
			instId = cmd.getInstId();
			bpmInstRepository = AppUtil.getBean(BpmInstRepository.class);
			BpmInstPo instPo = bpmInstRepository.get(instId);
			if (BeanUtils.isEmpty(instPo)) {
				throw new BaseException(StateEnum.ERROR_BPMN_INSTANCE_NO_EXIST.getCode(), String.format(StateEnum.ERROR_BPMN_INSTANCE_NO_EXIST.getText(), instId), instId);
			}

			IBpmNodeDefine tmpBpmNodeDef = bpmDefineReader.getNodeByInstId(instId, gnodeId);
			bpmNodeDef = (IBpmNodeDefine) BeanUtils.cloneBean(tmpBpmNodeDef);
			bpmNodeDef.setNodeId(StringUtil.build(nodeType, "-", gnodeId));
			String name = bpmNodeDef.getName();
			name = StringUtil.build(name, "结束网关");
			bpmNodeDef.setName(name);
			bpmNodeDef.setType(NodeType.get(nodeType));
			return bpmNodeDef;
		}

		// No recognised event type in the command, so no gateway node is synthesized.
		return null;
	}

	/**
	 * direction "pre" looks upstream and any other value downstream; direction must be non-null
	 * because equals is called on it. Only the first completed execution of the node is examined,
	 * and a node with none yields false.
	 */
	public static boolean hasAndOrGateway(String bpmProcInstId, String nodeId, String direction) {
		BpmExecRepository bpmExecRepository = AppUtil.getBean(BpmExecRepository.class);
		BpmExecPo bpmExec = bpmExecRepository.getFirstByInstNodeStatus(bpmProcInstId, nodeId, BpmExecPo.EXEC_STATUS_COMPLETE);
		if (BeanUtils.isEmpty(bpmExec)) {
			return false;
		}
		boolean isContinue = false;
		if (direction.equals("pre")) {
			isContinue = parentIsGateway(bpmExec);
		} else {
			isContinue = behandIsGateway(bpmExec);
		}
		// The execution-link walk answered yes, so the sequence-record walk is skipped.
		if (isContinue) {
			return true;
		}

		// Fallback: searches sequence records around the same execution and reports whether a
		// gateway node definition was found.
		BpmInstRepository bpmInstRepository = AppUtil.getBean(BpmInstRepository.class);
		IBpmProcInst instance = bpmInstRepository.get(bpmProcInstId);
		String defId = instance.getProcDefId();
		IBpmNodeDefine bpmNodeDef = null;
		if ("pre".equals(direction)) {
			bpmNodeDef = getPreParallelBpmNodeDef(bpmExec, defId);
		} else {
			bpmNodeDef = getAfterParallelBpmNodeDef(bpmExec, defId);
		}
		return bpmNodeDef != null;
	}

	/**
	 * Depth-first search through source executions: each source is re-fetched by id, tested, then
	 * recursed into, and ids with no record are skipped. Counted gateway types are parallel,
	 * inclusive, sub-process start, sub-process end and sub-process multi-start; an exclusive
	 * gateway does not count.
	 */
	private static boolean parentIsGateway(BpmExecPo bpmExec) {
		if (BeanUtils.isEmpty(bpmExec)) {
			return false;
		}
		List<BpmExecPo> srcExecList = bpmExec.getSrcExecList();
		// An execution without sources ends this branch with false.
		if (BeanUtils.isEmpty(bpmExec.getSrcExecList())) {
			return false;
		}

		BpmExecRepository bpmExecRepository = AppUtil.getBean(BpmExecRepository.class);
		for (BpmExecPo po : srcExecList) {
			bpmExec = bpmExecRepository.get(po.getId());
			if (BeanUtils.isEmpty(bpmExec)) {
				continue;
			}

			String nodeType = bpmExec.getNodeType();
			if ((NodeType.PARALLELGATEWAY.getKey().equals(nodeType)) || (NodeType.INCLUSIVEGATEWAY.getKey().equals(nodeType)) || (NodeType.SUBSTARTGATEWAY.getKey().equals(nodeType))
					|| (NodeType.SUBENDGATEWAY.getKey().equals(nodeType)) || (NodeType.SUBMULTISTARTGATEWAY.getKey().equals(nodeType))) {
				return true;
			}

			boolean isGateway = parentIsGateway(bpmExec);
			if (isGateway) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Downstream counterpart of parentIsGateway: children are the executions whose parent id is
	 * this execution's id, tested with the same five gateway types and recursed into depth-first.
	 */
	private static boolean behandIsGateway(BpmExecPo bpmExec) {
		if (BeanUtils.isEmpty(bpmExec)) {
			return false;
		}
		BpmExecRepository bpmExecRepository = AppUtil.getBean(BpmExecRepository.class);
		List<BpmExecPo> execList = bpmExecRepository.findByPId(bpmExec.getId());
		if (BeanUtils.isEmpty(execList)) {
			return false;
		}
		for (BpmExecPo po : execList) {
			String nodeType = po.getNodeType();
			if ((NodeType.PARALLELGATEWAY.getKey().equals(nodeType)) || (NodeType.INCLUSIVEGATEWAY.getKey().equals(nodeType)) || (NodeType.SUBSTARTGATEWAY.getKey().equals(nodeType))
					|| (NodeType.SUBENDGATEWAY.getKey().equals(nodeType)) || (NodeType.SUBMULTISTARTGATEWAY.getKey().equals(nodeType))) {
				return true;
			}
			boolean isGateway = behandIsGateway(po);
			if (isGateway) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Walks sequence records whose target is this execution back to their source executions. The
	 * first source of a counted gateway type returns its node definition, resolved in that
	 * source's own process instance.
	 */
	private static IBpmNodeDefine getPreParallelBpmNodeDef(BpmExecPo exec, String defId) {
		if (exec == null)
			return null;
		IBpmNodeDefine bpmNodeDef = null;

		IBpmDefineReader bpmDefineReader = AppUtil.getBean(IBpmDefineReader.class);

		BpmExecSeqRepository bpmExecSeqRepository = AppUtil.getBean(BpmExecSeqRepository.class);
		BpmExecRepository bpmExecRepository = AppUtil.getBean(BpmExecRepository.class);
		List<BpmExecSeqPo> seqs = bpmExecSeqRepository.findByTargetExecId(exec.getId());

		BpmExecPo execPo = null;
		String nodeType = null;
		for (BpmExecSeqPo seq : seqs) {
			execPo = bpmExecRepository.get(seq.getSrcProcExecId());
			if (BeanUtils.isEmpty(execPo)) {
				continue;
			}
			nodeType = execPo.getNodeType();
			if ((nodeType.equals(NodeType.PARALLELGATEWAY.getKey())) || (nodeType.equals(NodeType.INCLUSIVEGATEWAY.getKey())) || (nodeType.equals(NodeType.SUBSTARTGATEWAY.getKey()))
					|| (nodeType.equals(NodeType.SUBENDGATEWAY.getKey())) || (nodeType.equals(NodeType.SUBMULTISTARTGATEWAY.getKey()))) {
				bpmNodeDef = bpmDefineReader.getNodeByInstId(execPo.getProcInstId(), execPo.getNodeId());
				return bpmNodeDef;
			}
			// Not a gateway, so search further upstream; the first non-null result stops the loop,
			// and if every branch fails the result stays null.
			bpmNodeDef = getPreParallelBpmNodeDef(execPo, defId);
			if (bpmNodeDef != null) {
				break;
			}
		}
		return bpmNodeDef;
	}

	/**
	 * Mirror of getPreParallelBpmNodeDef going forward: sequence records whose source is this
	 * execution lead to target executions.
	 */
	private static IBpmNodeDefine getAfterParallelBpmNodeDef(BpmExecPo exec, String defId) {
		if (exec == null)
			return null;
		IBpmNodeDefine bpmNodeDef = null;

		IBpmDefineReader bpmDefineReader = AppUtil.getBean(IBpmDefineReader.class);

		BpmExecSeqRepository bpmExecSeqRepository = AppUtil.getBean(BpmExecSeqRepository.class);
		BpmExecRepository bpmExecRepository = AppUtil.getBean(BpmExecRepository.class);
		List<BpmExecSeqPo> seqs = bpmExecSeqRepository.findBySrcProcExecId(exec.getId());

		BpmExecPo execPo = null;
		String nodeType = null;
		for (BpmExecSeqPo seq : seqs) {
			execPo = bpmExecRepository.get(seq.getTargetExecId());
			if (BeanUtils.isEmpty(execPo)) {
				continue;
			}
			nodeType = execPo.getNodeType();
			if ((nodeType.equals(NodeType.PARALLELGATEWAY.getKey())) || (nodeType.equals(NodeType.INCLUSIVEGATEWAY.getKey())) || (nodeType.equals(NodeType.SUBSTARTGATEWAY.getKey()))
					|| (nodeType.equals(NodeType.SUBENDGATEWAY.getKey())) || (nodeType.equals(NodeType.SUBMULTISTARTGATEWAY.getKey()))) {
				// The gateway node is resolved with the starting execution's instance id, not the
				// target's.
				bpmNodeDef = bpmDefineReader.getNodeByInstId(exec.getProcInstId(), execPo.getNodeId());
				return bpmNodeDef;
			}
			bpmNodeDef = getAfterParallelBpmNodeDef(execPo, defId);
			if (bpmNodeDef != null) {
				break;
			}
		}
		return bpmNodeDef;
	}

	/**
	 * Non-reject form; passes false for isReject.
	 */
	public static List<IBpmNodeDefine> getHistoryListBpmNodeDefine(BpmExecPo currBpmExec, String bpmProcDefId, String nodeId, String direction) {
		return getHistoryListBpmNodeDefine(false, currBpmExec, bpmProcDefId, nodeId, direction);
	}

	/**
	 * Adds the definition of nodeId when at least one completed execution of that node exists in
	 * the instance, then recurses along currBpmExec's links (sources for "pre", children
	 * otherwise). Recursion uses the four-argument form, and results from different branches are
	 * appended, so a node reached twice appears twice. Example for a chain A to B to C, starting
	 * at C with "pre" and all complete: [C] plus B's call giving [B, A], so [C, B, A].
	 */
	public static List<IBpmNodeDefine> getHistoryListBpmNodeDefine(boolean isReject, BpmExecPo currBpmExec, String bpmProcDefId, String nodeId, String direction) {
		List<IBpmNodeDefine> resultList = new ArrayList();
		if (BeanUtils.isEmpty(currBpmExec)) {
			return resultList;
		}
		IBpmDefineReader bpmDefineReader = AppUtil.getBean(IBpmDefineReader.class);
		IBpmNodeDefine bpmNodeDef = bpmDefineReader.getNodeByInstId(currBpmExec.getProcInstId(), nodeId);
		BpmExecRepository bpmExecRepository = AppUtil.getBean(BpmExecRepository.class);
		List<BpmExecPo> execCompletes = bpmExecRepository.findByInstNodeStatus(currBpmExec.getProcInstId(), nodeId, BpmExecPo.EXEC_STATUS_COMPLETE);
		if(bpmNodeDef != null && !resultList.contains(bpmNodeDef)&&BeanUtils.isNotEmpty(execCompletes))
			resultList.add(bpmNodeDef);
		
		List<IBpmNodeDefine> resultListTmp = null;
		BpmExecPo tmpBpmExec = null;
		List<BpmExecPo> execList = null;
		if ("pre".equals(direction)) {
			// Each source is re-fetched by id, and the fetched record's own node id drives the
			// next level.
			execList = currBpmExec.getSrcExecList();
			if (BeanUtils.isEmpty(execList)) {
				return resultList;
			}
			for (BpmExecPo po : execList) {
				tmpBpmExec = bpmExecRepository.get(po.getId());
				if (BeanUtils.isEmpty(tmpBpmExec)) {
					continue;
				}
				resultListTmp = getHistoryListBpmNodeDefine(tmpBpmExec, bpmProcDefId, tmpBpmExec.getNodeId(), direction);
				if (BeanUtils.isNotEmpty(resultListTmp)) {
					resultList.addAll(resultListTmp);
				}
			}
		} else {
			// Forward direction follows child executions found by parent id.
			execList = bpmExecRepository.findByPId(currBpmExec.getId());
			if (BeanUtils.isEmpty(execList)) {
				return resultList;
			}
			for (BpmExecPo subBpmExec : execList) {
				if (BeanUtils.isEmpty(subBpmExec)) {
					continue;
				}
				resultListTmp = getHistoryListBpmNodeDefine(subBpmExec, bpmProcDefId, subBpmExec.getNodeId(), direction);
				if (BeanUtils.isNotEmpty(resultListTmp)) {
					resultList.addAll(resultListTmp);
				}
			}
		}
		return resultList;
	}

	/**
	 * 判断两节点间是否经过子流程多实例开始网关或结束网关
	 */
	public static boolean hasMultiGatewayByBetweenNode(BpmExecPo currBpmExec, String bpmProcDefId, String startNodeId,String endNodeId) {
		// True as soon as a shared node between the two walks is a sub-process multi-start gateway
		// or a sub-process end gateway.
		List<IBpmNodeDefine> list = getHistoryListByBetweenNode(currBpmExec, bpmProcDefId, startNodeId, endNodeId);
		for (IBpmNodeDefine bpmNodeDef : list) {
			String noteType=bpmNodeDef.getType().getKey();
			if (!noteType.equals(NodeType.SUBMULTISTARTGATEWAY.getKey()) && !noteType.equals(NodeType.SUBENDGATEWAY.getKey())) {
				continue;
			}else{
				return true;
			}
		}
		return false;
	}

	/**
	 * Both walks start from currBpmExec's links; the node ids only decide which definition heads
	 * each list. A node present k times in one list and m times in the other is added k times m
	 * times.
	 */
	public static List<IBpmNodeDefine> getHistoryListByBetweenNode(BpmExecPo currBpmExec, String bpmProcDefId, String startNodeId, String endNodeId) {
		List<IBpmNodeDefine> list = new ArrayList<IBpmNodeDefine>();
		List<IBpmNodeDefine> listStartNodeIdPre = getHistoryListBpmNodeDefine(currBpmExec, bpmProcDefId, startNodeId, "after");
		List<IBpmNodeDefine> listEndNodeIdAfter = getHistoryListBpmNodeDefine(currBpmExec, bpmProcDefId, endNodeId, "pre");
		for (IBpmNodeDefine startPre : listStartNodeIdPre) {
			for (IBpmNodeDefine endAfter : listEndNodeIdAfter) {
				if (startPre.getNodeId().equals(endAfter.getNodeId())) {
					list.add(startPre);
				}
			}
		}
		return list;
	}

	/**
	 * The node id and process instance id are read before the DAO adjustments run, because
	 * afterwards only the execution whose id equals the process instance id is reloaded. Task rows
	 * are adjusted in the bpm table then the activity table for this execution, execution rows for
	 * the whole process instance, and finally that execution's activity id is set back to the
	 * saved node and updated. Always returns true; failures surface as exceptions.
	 */
	public static boolean multipleInstancesRejectAdjust(String rejectAfterExecutionId) {
		ActExecutionRepository actExecutionRepository = AppUtil.getBean(ActExecutionRepository.class);
		ActExecutionPo currentExecution = actExecutionRepository.get(rejectAfterExecutionId);
		String nodeId = currentExecution.getActId();
		String actProcInstanceId = currentExecution.getProcInstId();

		BpmTaskDao bpmTaskDao = AppUtil.getBean(BpmTaskDao.class);
		bpmTaskDao.multipleInstancesRejectAdjust(rejectAfterExecutionId);

		ActTaskDao actTaskDao = AppUtil.getBean(ActTaskDao.class);
		actTaskDao.multipleInstancesRejectAdjust(rejectAfterExecutionId);

		ActExecutionDao actExecutionDao = AppUtil.getBean(ActExecutionDao.class);
		actExecutionDao.multipleInstancesRejectAdjust(actProcInstanceId);

		currentExecution = actExecutionRepository.get(actProcInstanceId);
		currentExecution.setActId(nodeId);
		ActExecution actExecutionDomain = AppUtil.getBean(ActExecution.class);
		actExecutionDomain.update(currentExecution);

		return true;
	}
	/**
	 * 获得分支网关节点的父节点
	 */
	public static List<IBpmNodeDefine> getInComeGateways(String instId, String nodeId, BpmExecPo parentExec) {
		List<IBpmNodeDefine> gatewayList = new ArrayList<IBpmNodeDefine>();
		IBpmDefineReader bpmDefineReader = AppUtil.getBean(IBpmDefineReader.class);
		
		if (parentExec != null) {
			ActionCmd cmd = BpmnContextUtil.getActionCmd(parentExec.getProcInstId());
			IBpmNodeDefine nodeDefine = null;
			if (BeanUtils.isNotEmpty(cmd)) {
				nodeDefine = getIncoming(parentExec, bpmDefineReader,cmd);
				if(BeanUtils.isNotEmpty(nodeDefine)){
					gatewayList.add(nodeDefine);
					return gatewayList;
				}
			}
			cmd = BpmnContextUtil.getActionCmd(parentExec.getParentProcInstId());
			if (BeanUtils.isNotEmpty(cmd)) {
				nodeDefine = getIncoming(parentExec, bpmDefineReader,cmd);
				if(BeanUtils.isNotEmpty(nodeDefine)){
					gatewayList.add(nodeDefine);
					return gatewayList;
				}
			}
		}
		
		IBpmNodeDefine bpmNodeDef = bpmDefineReader.getNodeByInstId(instId, nodeId);
		List<IBpmNodeDefine> inComeList = bpmNodeDef.getIncomeNodeList();
		if(parentExec != null){
			String parentNodeId = parentExec.getNodeId();
			getContinuousGateway(gatewayList, inComeList,parentNodeId);
		}
		
		return gatewayList;
	}

	/**
	 * Depth-first backward walk through consecutive exclusive, parallel and inclusive gateways
	 * until a non-gateway incoming node with parentNodeId is found. Gateways are added while
	 * unwinding, so for node N fed by G1, G1 fed by G2 and G2 fed by parent P, the list becomes
	 * [G2, G1]. A gateway branch that fails lets the loop try the next incoming node; other
	 * non-matching nodes are skipped.
	 */
	private static Boolean getContinuousGateway(List<IBpmNodeDefine> gatewayList, List<IBpmNodeDefine> inComeList,String parentNodeId) {
		for (IBpmNodeDefine node : inComeList) {
			NodeType noteType=node.getType();
			if(noteType.equals(NodeType.EXCLUSIVEGATEWAY)||noteType.equals(NodeType.PARALLELGATEWAY)||noteType.equals(NodeType.INCLUSIVEGATEWAY)){
				List<IBpmNodeDefine> inList = node.getIncomeNodeList();
				Boolean isEnd = getContinuousGateway(gatewayList, inList,parentNodeId);
				if(isEnd){
					gatewayList.add(node);
					return true;
				}
			}else{
				if(node.getNodeId().equals(parentNodeId)){
					return true;
				}else{
					continue;
				}
			}
		}
		return false;
	}
	
	/**
	 * 获得实例行经路线节点集合
	 */
	public static List<IBpmNodeDefine> getHistoryListBpmNodeDefine(String bpmProcDefId, String nodeId,String instId) {
		IBpmDefineReader bpmDefineReader = AppUtil.getBean(IBpmDefineReader.class);
		IBpmNodeDefine bpmNodeDef = bpmDefineReader.getNodeByInstId(instId, nodeId);
		
		BpmExecRepository bpmExecRepository = AppUtil.getBean(BpmExecRepository.class);
		
		List<IBpmNodeDefine> list = new ArrayList<IBpmNodeDefine>();
		if(BeanUtils.isNotEmpty(bpmNodeDef.getParentBpmNodeDefine())){
			list = bpmDefineReader.findSubProcessNodeByInstId(instId, nodeId);
		}else{
			list = bpmDefineReader.findMainNodeByInstId(instId, true);
		}
		
		DefaultQueryFilter queryFilter = new DefaultQueryFilter();
		// The page is cleared so the query is not limited to one page of execution rows.
		queryFilter.setPage(null);
		queryFilter.addFilterWithRealValue("PROC_INST_ID_", instId, instId, QueryOP.EQUAL);
		// The repository's skip flag is set only around this one query and cleared straight after
		// it.
		bpmExecRepository.setSkipInternal();
		List<BpmExecPo> execList = bpmExecRepository.query(queryFilter);
		bpmExecRepository.removeSkipInternal();
		
		Set<String> nodeIds = new HashSet<String>();
		for (BpmExecPo bpmExecPo : execList) {
			nodeIds.add(bpmExecPo.getNodeId());
		}
		List<IBpmNodeDefine> result = new ArrayList<IBpmNodeDefine>();
		// An instance with no execution rows yields an empty list without filtering the
		// candidates.
		if(nodeIds.isEmpty()){
			return result;
		}
		for (IBpmNodeDefine node : list) {
			if(nodeIds.contains(node.getNodeId())){
				result.add(node);
			}
		}
		return result;
	}
}

/*
 * Decides whether a task may be rejected back from one node to another within one process
 * instance, and throws a BaseException when it may not. rejectValidation asks BpmUtil for the
 * parallel or inclusive gateway around each node. If exactly one of the two nodes lies inside such
 * a gateway, the reject is refused. If both do, findTargetNodeUtilGatway walks backward from the
 * source's incoming nodes with a shared visited set, and the reject passes only when the target is
 * reached before any gateway.
 */
package com.lc.ibps.bpmn.utils;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.api.constant.NodeType;
import com.lc.ibps.bpmn.api.define.IBpmDefineReader;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 驳回工具类
 */
public  class  BpmRejectUtil {
	private static final Logger logger = LoggerFactory.getLogger(BpmRejectUtil.class);
	/**
	 * 驳回校验
	 * 
	 * @param srcNodeId 当前节点
	 * @param tarNodeId 驳回目标节点
	 */
	public static void rejectValidation(String instId, String srcNodeId,String tarNodeId){
		//当前节点
		String srcGateway= BpmUtil.readBetweenParallelOrInclusiveGateway(instId,srcNodeId);
		//目标节点
		String tarGateway = BpmUtil.readBetweenParallelOrInclusiveGateway(instId,tarNodeId);
		//判断当前节点和目标节点是否为同一网关环境
		if(StringUtil.isBlank(srcGateway) && StringUtil.isBlank(tarGateway)){
			//都不在网关中，可以进行驳回
			return;
		}else if(StringUtil.isBlank(srcGateway) && StringUtil.isNotBlank(tarGateway)){
			//当前节点不在网关中，目标节点在网关中，不支持驳回
			if(logger.isTraceEnabled()){
				logger.debug("{} is not support to reject to {}", srcNodeId, tarNodeId);
			}
			throw new BaseException(StateEnum.ERROR_BPMN_REJECT_INTO_PARALLEL_INCLUSIVE.getCode(),StateEnum.ERROR_BPMN_REJECT_INTO_PARALLEL_INCLUSIVE.getText());
		}else if(StringUtil.isNotBlank(srcGateway) && StringUtil.isBlank(tarGateway)) {
			// 网关内部节点不支持驳回到 网关外部节点
			// 此处为：B  B是网关包围  C在网关内部 D为网关外节点 驳回时  B不能驳回到D
			if(logger.isTraceEnabled()){
				logger.debug("{} is not support to reject to {}", srcNodeId, tarNodeId);
			}
			throw new BaseException(StateEnum.ERROR_BPMN_REJECT_TO_OUT_OF_PARALLEL_INCLUSIVE.getCode(),StateEnum.ERROR_BPMN_REJECT_TO_OUT_OF_PARALLEL_INCLUSIVE.getText());
		}else if(StringUtil.isNotBlank(srcGateway) && StringUtil.isNotBlank(tarGateway)){
			
			// 同一个网关内部的两个节点之间支持相互驳回
			// 此处为：B网关1  C网关2  若C到D为网关外节点 则  驳回时 D只能驳回C
			// 此处为：B网关1  C网关2  若C到E为网关外节点 则  驳回时 E可以驳回B C
			// 此处为：B网关1  C网关2  若C到F网关3  则  驳回时 F可以驳回B C E
			IBpmDefineReader bpmDefineReader = AppUtil.getBean(IBpmDefineReader.class);
			// Both nodes sit inside a gateway here. The walk starts from the source's incoming
			// nodes, not from the source itself.
			IBpmNodeDefine nodeDefine=bpmDefineReader.getNodeByInstId(instId, srcNodeId);
			List<IBpmNodeDefine> incomeNodes=nodeDefine.getIncomeNodeList();
			String nodeId = findTargetNodeUtilGatway(incomeNodes, new HashSet<>(), tarNodeId);
			// Example: D's only incoming node is C, and C's incoming node is the target B, so the
			// walk returns B and the reject passes. If a parallel gateway G lay between D and C,
			// the walk would stop at G and return G's id, so the reject is refused.
			if(!tarNodeId.equals(nodeId)) {
				if(logger.isTraceEnabled()){
					logger.debug("{} is not support to reject to {}", srcNodeId, tarNodeId);
				}
				// The target definition is loaded only to put its name into the error text.
				IBpmNodeDefine targetNodeDefine=bpmDefineReader.getNodeByInstId(instId, tarNodeId);
				throw new BaseException(StateEnum.ERROR_BPMN_REJECT_TO_NODE.getCode(),
						String.format(StateEnum.ERROR_BPMN_REJECT_TO_NODE.getText(), targetNodeDefine.getName()), targetNodeDefine.getName());
			}
		}
	}

	/**
	 * Depth-first search up the incoming edges. It returns tarNodeId as soon as it meets it,
	 * returns the id of the first parallel or inclusive gateway met, and otherwise returns null.
	 * readedSet is shared by every recursion level, so no node is entered twice, and climbing
	 * around a loop ends.
	 */
	private static String findTargetNodeUtilGatway(List<IBpmNodeDefine> incomeNodes,Set<String> readedSet, String tarNodeId){
		String incomeGatewayNodeId = null;
		for (IBpmNodeDefine incomeNode : incomeNodes) {
			//解决循环往上遍历 一直找不到网关
			if(readedSet.contains(incomeNode.getNodeId())) {
				// A node already seen is passed over; the rest of the incoming list is still scanned.
				continue;
			}
			readedSet.add(incomeNode.getNodeId());
			if(NodeType.PARALLELGATEWAY.equals(incomeNode.getType()) || NodeType.INCLUSIVEGATEWAY.equals(incomeNode.getType())) {
				incomeGatewayNodeId = incomeNode.getNodeId();
				break;
			}
			if(incomeNode.getNodeId().equals(tarNodeId)){
				return tarNodeId;
			}
			List<IBpmNodeDefine> nextIncomeNodes = incomeNode.getIncomeNodeList();
			// A non-blank result from a deeper branch, whether the target or a gateway, is passed
			// straight up. A gateway found on an earlier incoming branch therefore ends the search
			// before later sibling branches are examined.
			incomeGatewayNodeId = findTargetNodeUtilGatway(nextIncomeNodes, readedSet, tarNodeId);
			if(StringUtil.isNotBlank(incomeGatewayNodeId)) {
				return incomeGatewayNodeId;
			}
		}
		// Either the gateway id from the break above, or null or blank when nothing was found on
		// this level.
		return incomeGatewayNodeId;
	}
}

/*
 * Holds a parsed process definition: id, key, name, node list and extension, plus an optional
 * parent definition. The gateway and call-activity getters all go through findNodes. findNodes
 * walks the node list and, when asked, the child definitions of sub-process nodes recursively. The
 * boolean selects either the top-level nodes only or the nested nodes only, never both.
 */
package com.lc.ibps.bpmn.model.define;

import com.lc.ibps.bpmn.api.constant.NodeType;
import com.lc.ibps.bpmn.api.model.define.IBpmProcDefine;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;
import com.lc.ibps.bpmn.api.model.node.SubProcNodeDefine;

import java.util.ArrayList;
import java.util.List;

/**
 * 流程定义：BPMN XML 解析出的节点（文档顺序）和扩展定义；内嵌子流程的子定义以子流程节点ID为ID和key。
 * 整体缓存（可序列化）。
 */
public class BpmProcDefine implements IBpmProcDefine<BpmProcExtendDefine> {
	private static final long serialVersionUID = 1L;

	private String procDefineId;
	private String procDefineKey;
	private String procDefineName;
	/**
	 * Starts empty, so a definition without nodes gives empty lists from the finders.
	 */
	private List<IBpmNodeDefine> bpmNodeDefineList = new ArrayList<>();
	private BpmProcExtendDefine bpmProcExtendDefine;
	private IBpmProcDefine<?> parentBpmProcDefine;

	public String getProcDefineId() {
		return procDefineId;
	}

	public void setProcDefineId(String procDefineId) {
		this.procDefineId = procDefineId;
	}

	public String getProcDefineKey() {
		return procDefineKey;
	}

	public void setProcDefineKey(String procDefineKey) {
		this.procDefineKey = procDefineKey;
	}

	public String getProcDefineName() {
		return procDefineName;
	}

	public void setProcDefineName(String procDefineName) {
		this.procDefineName = procDefineName;
	}

	public List<IBpmNodeDefine> getBpmNodeDefineList() {
		return bpmNodeDefineList;
	}

	public void setBpmNodeDefineList(List<IBpmNodeDefine> bpmNodeDefineList) {
		this.bpmNodeDefineList = bpmNodeDefineList;
	}

	public BpmProcExtendDefine getBpmProcExtendDefine() {
		return bpmProcExtendDefine;
	}

	public void setBpmProcExtendDefine(BpmProcExtendDefine bpmProcExtendDefine) {
		this.bpmProcExtendDefine = bpmProcExtendDefine;
	}

	public IBpmProcDefine<?> getParentBpmProcDefine() {
		return parentBpmProcDefine;
	}

	public void setParentBpmProcDefine(IBpmProcDefine<?> parentBpmProcDefine) {
		this.parentBpmProcDefine = parentBpmProcDefine;
	}

	public List<IBpmNodeDefine> getInclusiveGateways(boolean inSubProcess) {
		return findNodes(NodeType.INCLUSIVEGATEWAY, inSubProcess);
	}

	public List<IBpmNodeDefine> getParallelGateways(boolean inSubProcess) {
		return findNodes(NodeType.PARALLELGATEWAY, inSubProcess);
	}

	public List<IBpmNodeDefine> getCallActivitys(boolean inSubProcess) {
		return findNodes(NodeType.CALLACTIVITY, inSubProcess);
	}

	/**
	 * Same as getCallActivitys(true): call activities inside embedded sub-processes only, none
	 * from the top level.
	 */
	public List<IBpmNodeDefine> getCallActivitysInSubProccess() {
		return getCallActivitys(true);
	}

	/** Nodes of that type: false = of this definition, true = inside its embedded sub-processes (any depth). */
	private List<IBpmNodeDefine> findNodes(NodeType type, boolean inSubProcess) {
		List<IBpmNodeDefine> list = new ArrayList<>();
		collect(bpmNodeDefineList, type, inSubProcess, false, list);
		return list;
	}

	/**
	 * nested says whether the nodes belong to a child definition, and a node is added only when
	 * nested equals inSubProcess. Example: top nodes [A gateway, S sub-process whose child holds B
	 * gateway]. With false, only A is collected and S is never entered. With true, A is skipped, S
	 * is entered with nested=true, and B is collected.
	 */
	private static void collect(List<IBpmNodeDefine> nodes, NodeType type, boolean inSubProcess, boolean nested, List<IBpmNodeDefine> list) {
		for (IBpmNodeDefine node : nodes) {
			if (nested == inSubProcess && type.equals(node.getType())) {
				list.add(node);
			}
			// Descends only when nested nodes are wanted and the sub-process has a child
			// definition; each node is checked before its children, so results come out depth
			// first in list order.
			if (inSubProcess && node instanceof SubProcNodeDefine && ((SubProcNodeDefine) node).getBpmChildProcDefine() != null) {
				collect(((SubProcNodeDefine) node).getBpmChildProcDefine().getBpmNodeDefineList(), type, true, true, list);
			}
		}
	}
}

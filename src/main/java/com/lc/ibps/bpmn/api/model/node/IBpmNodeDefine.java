/*
 * Contract for one process node definition. Beyond its identity and type, a node links to its
 * neighbours through incoming and outgoing lists, to its owning process definition, and to the
 * embedded sub-process node that contains it (null at top level). Its attribute sets are looked up
 * either locally or by parent process key. Forms, buttons, scripts and plugin contexts hang off
 * the node. Per-outgoing-node conditions and their display texts are kept in two maps keyed by the
 * same target node id.
 */
package com.lc.ibps.bpmn.api.model.node;

import com.lc.ibps.bpmn.api.constant.NodeType;
import com.lc.ibps.bpmn.api.model.define.IBpmProcDefine;
import com.lc.ibps.bpmn.api.model.define.NodeAttributes;
import com.lc.ibps.bpmn.api.model.define.UserScript;
import com.lc.ibps.bpmn.api.model.form.IForm;
import com.lc.ibps.bpmn.api.plugin.context.IBpmPluginContext;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 流程节点定义。
 */
public interface IBpmNodeDefine extends Serializable {

	String getNodeId();

	void setNodeId(String nodeId);

	String getName();

	void setName(String name);

	NodeType getType();

	void setType(NodeType type);

	/**
	 * Nodes on the other end of incoming flows; getOutgoingNodeList gives the nodes reached by
	 * outgoing flows.
	 */
	List<IBpmNodeDefine> getIncomeNodeList();

	List<IBpmNodeDefine> getOutgoingNodeList();

	/** 节点自身的属性（parentDefKey 为空或 local_），没有时为null。 */
	NodeAttributes getLocalProperties();

	/** 作为该父流程（key）的子流程运行时的属性，没有时为null。 */
	NodeAttributes getPropByParentProcDefineKey(String parentDefKey);

	List<NodeAttributes> getNodePropertiesList();

	void addNodeProperties(NodeAttributes nodeAttributes);

	List<UserScript> getScripts();

	IBpmProcDefine<?> getBpmProcDefine();

	/** 所在的内嵌子流程节点，顶层节点为null。 */
	IBpmNodeDefine getParentBpmNodeDefine();

	IForm getForm();

	List<Button> getButtonList();

	/** 该类（或其子类）的插件上下文，没有时为null。 */
	<T> T getPluginContext(Class<T> clazz);

	List<IBpmPluginContext> getBpmPluginContextList();

	/** 出口节点ID -> 条件 */
	Map<String, String> getConditionMap();

	/** 出口节点ID -> 条件显示文本 */
	Map<String, String> getConditionDisplayMap();
}

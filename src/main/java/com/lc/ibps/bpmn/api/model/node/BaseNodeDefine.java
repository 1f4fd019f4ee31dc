/*
 * Holds one node's definition: identity and type, links to neighbouring nodes, the owning
 * definition and parent node, forms, scripts, attribute sets per parent, plugin contexts and
 * branch conditions. Most collections start empty, so the add methods can append at once;
 * buttonList and subProcFormList start null. Lookups scan lists in order and return the first
 * match, or null.
 */
package com.lc.ibps.bpmn.api.model.node;

import com.lc.ibps.bpmn.api.constant.NodeType;
import com.lc.ibps.bpmn.api.model.define.FormInitItem;
import com.lc.ibps.bpmn.api.model.define.IBpmProcDefine;
import com.lc.ibps.bpmn.api.model.define.NodeAttributes;
import com.lc.ibps.bpmn.api.model.define.UserScript;
import com.lc.ibps.bpmn.api.model.form.IForm;
import com.lc.ibps.bpmn.api.plugin.context.IBpmPluginContext;
import com.lc.ibps.bpmn.api.plugin.context.ITaskAopPluginContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 节点定义的基类；开始、结束和网关节点直接使用它。
 * BeanUtils.cloneBean 按getter/setter复制，缓存时整体序列化。
 */
public class BaseNodeDefine implements IBpmNodeDefine {
	private static final long serialVersionUID = 1L;

	/**
	 * Has no initialiser, unlike most lists here, so getButtonList returns null until setButtons
	 * is called.
	 */
	private List<Button> buttonList;
	private String nodeId;
	private String name;
	private NodeType type;
	/**
	 * Neighbour links hold node objects, not ids, and start as empty lists.
	 */
	private List<IBpmNodeDefine> incomeNodeList = new ArrayList<>();
	private List<IBpmNodeDefine> outgoingNodeList = new ArrayList<>();
	private List<NodeAttributes> nodePropertiesList = new ArrayList<>();
	private List<UserScript> scripts = new ArrayList<>();
	/**
	 * The owning definition and the parent node both start null and are set from outside.
	 */
	private IBpmProcDefine<?> bpmProcDefine;
	private IBpmNodeDefine parentBpmNodeDefine;
	private IForm form;
	private List<IForm> subProcFormList;
	private List<FormInitItem> formInitItemList = new ArrayList<>();
	private List<IBpmPluginContext> bpmPluginContextList = new ArrayList<>();
	private List<ITaskAopPluginContext> taskAopPluginContextList = new ArrayList<>();
	private Map<String, String> conditionMap = new HashMap<>();
	private Map<String, String> conditionDisplayMap = new HashMap<>();

	public String getNodeId() {
		return nodeId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public NodeType getType() {
		return type;
	}

	public void setType(NodeType type) {
		this.type = type;
	}

	public List<IBpmNodeDefine> getIncomeNodeList() {
		return incomeNodeList;
	}

	public void setIncomeNodeList(List<IBpmNodeDefine> incomeNodeList) {
		this.incomeNodeList = incomeNodeList;
	}

	public List<IBpmNodeDefine> getOutgoingNodeList() {
		return outgoingNodeList;
	}

	public void setOutgoingNodeList(List<IBpmNodeDefine> outgoingNodeList) {
		this.outgoingNodeList = outgoingNodeList;
	}

	public List<NodeAttributes> getNodePropertiesList() {
		return nodePropertiesList;
	}

	public void setNodePropertiesList(List<NodeAttributes> nodePropertiesList) {
		this.nodePropertiesList = nodePropertiesList;
	}

	public List<UserScript> getScripts() {
		return scripts;
	}

	public void setScripts(List<UserScript> scripts) {
		this.scripts = scripts;
	}

	public IBpmProcDefine<?> getBpmProcDefine() {
		return bpmProcDefine;
	}

	public void setBpmProcDefine(IBpmProcDefine<?> bpmProcDefine) {
		this.bpmProcDefine = bpmProcDefine;
	}

	public IBpmNodeDefine getParentBpmNodeDefine() {
		return parentBpmNodeDefine;
	}

	public void setParentBpmNodeDefine(IBpmNodeDefine parentBpmNodeDefine) {
		this.parentBpmNodeDefine = parentBpmNodeDefine;
	}

	public IForm getForm() {
		return form;
	}

	public void setForm(IForm form) {
		this.form = form;
	}

	public List<IForm> getSubProcFormList() {
		return subProcFormList;
	}

	public void setSubProcFormList(List<IForm> subProcFormList) {
		this.subProcFormList = subProcFormList;
	}

	public List<FormInitItem> getFormInitItemList() {
		return formInitItemList;
	}

	public void setFormInitItemList(List<FormInitItem> formInitItemList) {
		this.formInitItemList = formInitItemList;
	}

	public List<IBpmPluginContext> getBpmPluginContextList() {
		return bpmPluginContextList;
	}

	public void setBpmPluginContextList(List<IBpmPluginContext> bpmPluginContextList) {
		this.bpmPluginContextList = bpmPluginContextList;
	}

	public List<ITaskAopPluginContext> getTaskAopPluginContextList() {
		return taskAopPluginContextList;
	}

	public void setTaskAopPluginContextList(List<ITaskAopPluginContext> taskAopPluginContextList) {
		this.taskAopPluginContextList = taskAopPluginContextList;
	}

	public Map<String, String> getConditionMap() {
		return conditionMap;
	}

	public void setConditionMap(Map<String, String> conditionMap) {
		this.conditionMap = conditionMap;
	}

	public Map<String, String> getConditionDisplayMap() {
		return conditionDisplayMap;
	}

	public void setConditionDisplayMap(Map<String, String> conditionDisplayMap) {
		this.conditionDisplayMap = conditionDisplayMap;
	}

	public List<Button> getButtonList() {
		return buttonList;
	}

	/**
	 * Stores the list as passed, without a copy; it is the writer that pairs with getButtonList.
	 */
	public void setButtons(List<Button> buttons) {
		this.buttonList = buttons;
	}

	/**
	 * Appends to the list currently held; if a setter replaced that list with null or an
	 * unmodifiable list, this call throws.
	 */
	public void addNodeProperties(NodeAttributes nodeAttributes) {
		nodePropertiesList.add(nodeAttributes);
	}

	/**
	 * Returns the first set whose parent key is null, empty or LOCAL. For example, with sets keyed
	 * "procA" and then "", it returns the second; it returns null when no set matches.
	 */
	public NodeAttributes getLocalProperties() {
		for (NodeAttributes attributes : nodePropertiesList) {
			String key = attributes.getParentDefKey();
			if (key == null || key.isEmpty() || NodeAttributes.LOCAL.equals(key)) {
				return attributes;
			}
		}
		return null;
	}

	/**
	 * Matches the parent key exactly with equals. A null argument matches nothing, so a set with a
	 * null key is reachable only through getLocalProperties.
	 */
	public NodeAttributes getPropByParentProcDefineKey(String parentDefKey) {
		for (NodeAttributes attributes : nodePropertiesList) {
			if (parentDefKey != null && parentDefKey.equals(attributes.getParentDefKey())) {
				return attributes;
			}
		}
		return null;
	}

	public void addScript(UserScript script) {
		scripts.add(script);
	}

	public void addFormInitItem(FormInitItem item) {
		formInitItemList.add(item);
	}

	/**
	 * Searches the general plugin contexts first, then the task AOP ones, and returns the first
	 * that is an instance of clazz, cast to it. If both lists hold a match, the general one wins;
	 * the result is null when nothing matches.
	 */
	public <T> T getPluginContext(Class<T> clazz) {
		// Copies into a new list so that the addAll below leaves the node's own plugin lists
		// unchanged.
		List<Object> contexts = new ArrayList<>(bpmPluginContextList);
		contexts.addAll(taskAopPluginContextList);
		for (Object context : contexts) {
			if (clazz.isInstance(context)) {
				return clazz.cast(context);
			}
		}
		return null;
	}
}

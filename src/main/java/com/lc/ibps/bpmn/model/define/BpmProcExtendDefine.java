/*
 * Holds a process definition's parsed definitions together with its extended configuration: plugin
 * contexts, instance AOP plugin contexts, extended attributes, global and per-node variable
 * definitions, the business-object definition, forms and opinion forms. Most members only store
 * values; the only lookups are finding a plugin by class and fetching the variables of one node.
 * definitions is transient, so it is lost on serialization and has to be set again afterwards.
 */
package com.lc.ibps.bpmn.model.define;

import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.bpmn.api.model.define.BpmDefineAttributes;
import com.lc.ibps.bpmn.api.model.define.IBpmProcExtendDefine;
import com.lc.ibps.bpmn.api.model.define.IBpmVariableDefine;
import com.lc.ibps.bpmn.api.model.form.IForm;
import com.lc.ibps.bpmn.api.model.node.IExtForm;
import com.lc.ibps.bpmn.api.model.node.ProcBoDefine;
import com.lc.ibps.bpmn.api.model.node.ProcFormOpinion;
import com.lc.ibps.bpmn.api.plugin.context.IBpmPluginContext;
import com.lc.ibps.bpmn.api.plugin.context.IProcInstAopPluginContext;
import com.lc.ibps.bpmn.core.xml.element.Definitions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 流程定义模型。
 * 包括引擎定义，开发配置定义
 *
 */
public class BpmProcExtendDefine implements IBpmProcExtendDefine {

	/**
	 * Fixed so that serialized instances keep matching this class while its fields are unchanged.
	 */
	private static final long serialVersionUID = 9001350128133580420L;

	/**
	 * 扩展插件列表
	 */
	private List<IBpmPluginContext> bpmPluginContextList = new ArrayList<IBpmPluginContext>();

	/**
	 * 流程实例AOP插件上下文列表
	 */
	private List<IProcInstAopPluginContext> procInstAopPluginContextList = null;

	/**
	 * definition 对象
	 */
	private transient Definitions definitions;

	/**
	 * 扩展属性对象
	 */
	private BpmDefineAttributes extendProperties;

	/**
	 * 变量列表
	 */
	private List<IBpmVariableDefine> varList = null;

	/**
	 * 节点变量映射列表
	 */
	private Map<String, List<IBpmVariableDefine>> nodeVariableMap = null;

	/**
	 * 业务对象定义
	 */
	private ProcBoDefine boDefine = null;

	/**
	 * 流程全局表单
	 */
	private IExtForm globalForm = null;

	/**
	 * 实例表单
	 */
	private IForm instForm = null;

	/**
	 * 意见表单列表
	 */
	private List<ProcFormOpinion> formOpinionList = null;

	/**
	 * Only the plugin list starts non-null; every other field stays null until set.
	 */
	public BpmProcExtendDefine() {

	}

	/**
	 * Only definitions is set here; the remaining configuration is filled in through the setters.
	 */
	public BpmProcExtendDefine(Definitions definitions) {
		this.definitions = definitions;
	}

	/**
	 * 获取 definitions 对象
	 */
	public Definitions getDefinitions() {
		return definitions;
	}

	/**
	 * 设置 definitions 对象
	 */
	public void setDefinitions(Definitions definitions) {
		this.definitions = definitions;
	}

	/**
	 * 获取 扩展插件
	 */
	public List<IBpmPluginContext> getBpmPluginContextList() {
		return bpmPluginContextList;
	}

	/**
	 * 获取 扩展插件
	 */
	public IBpmPluginContext getBpmPluginContext(Class<?> clazz) {
		// Returns the first plugin whose class is assignable from clazz, meaning clazz is that
		// plugin's class or a subclass of it. When several plugins match, list order decides which
		// one is returned; it returns null when the list is empty or nothing matches.
		List<IBpmPluginContext> plugins = this.getBpmPluginContextList();
		if(BeanUtils.isEmpty(plugins)){
			return null;
		}
		for(IBpmPluginContext pulgin:plugins){
			//要获取的类是配置的插件类或其子类时，返回该插件
			if(pulgin.getClass().isAssignableFrom(clazz)){
				return pulgin;
			}
		}
		return null;
	}

	/**
	 * Unlike the plugin list, this can return null if it was never set.
	 */
	public List<IProcInstAopPluginContext> getProcInstAopPluginContextList() {
		return procInstAopPluginContextList;
	}

	@Override
	public BpmDefineAttributes getExtendAttributes() {
		return this.extendProperties;
	}

	public IExtForm getGlobalForm() {
		return this.globalForm;
	}

	public void setGlobalForm(IExtForm globalForm) {
		this.globalForm = globalForm;
	}

	public IForm getInstForm() {
		return this.instForm;
	}

	public void setInstForm(IForm instForm) {
		this.instForm = instForm;
	}

	public List<ProcFormOpinion> getFormOpinionList() {
		return this.formOpinionList;
	}

	public void setFormOpinionList(List<ProcFormOpinion> formOpinionList) {
		this.formOpinionList = formOpinionList;
	}

	/**
	 * Replaces the default empty list completely; nothing is merged.
	 */
	public void setBpmPluginContextList(List<IBpmPluginContext> bpmPluginContextList) {
		this.bpmPluginContextList = bpmPluginContextList;
	}

	public void setProcInstAopPluginContextList(List<IProcInstAopPluginContext> procInstAopPluginContextList) {
		this.procInstAopPluginContextList = procInstAopPluginContextList;
	}

	public void setExtendProperties(BpmDefineAttributes extendProperties) {
		this.extendProperties = extendProperties;
	}

	public List<IBpmVariableDefine> getVarList() {
		return varList;
	}

	public void setVarList(List<IBpmVariableDefine> varList) {
		this.varList = varList;
	}

	public Map<String, List<IBpmVariableDefine>> getNodeVariableMap() {
		return nodeVariableMap;
	}

	public void setNodeVariableMap(Map<String, List<IBpmVariableDefine>> nodeVariableMap) {
		this.nodeVariableMap = nodeVariableMap;
	}

	/**
	 * Unlike getVarList(), it returns an immutable empty list instead of null when the map is
	 * unset or the node is missing. A key that is present but mapped to null still returns null.
	 */
	public List<IBpmVariableDefine> getVarList(String nodeId) {
		if (null != nodeVariableMap && nodeVariableMap.containsKey(nodeId)) {
			return nodeVariableMap.get(nodeId);
		}
		return Collections.emptyList();
	}

	@Override
	public ProcBoDefine getBoDefine() {
		return boDefine;
	}

	public void setBoDefine(ProcBoDefine boDefine) {
		this.boDefine = boDefine;
	}

}

/*
 * Copies a node's BPMN extension settings, already parsed from the process XML into a FlowElement,
 * onto a BaseNodeDefine. handleBaseNode is the entry point for ordinary nodes and runs every
 * handler in a fixed order; handleSubForm is a separate public entry. Each handler reads its own
 * section through BpmnXmlUtil. When that section is missing or empty it returns without touching
 * the node. Otherwise it converts the XML elements into api-level objects and sets them on the
 * node or adds them to it.
 */
package com.lc.ibps.bpmn.utils;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringConverter;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.api.constant.NodeType;
import com.lc.ibps.bpmn.api.constant.ScriptType;
import com.lc.ibps.bpmn.api.model.define.FieldInitSetting;
import com.lc.ibps.bpmn.api.model.define.FormInitItem;
import com.lc.ibps.bpmn.api.model.define.NodeAttributes;
import com.lc.ibps.bpmn.api.model.form.FormCategory;
import com.lc.ibps.bpmn.api.model.form.IForm;
import com.lc.ibps.bpmn.api.model.node.BaseNodeDefine;
import com.lc.ibps.bpmn.api.model.node.Button;
import com.lc.ibps.bpmn.api.plugin.context.IBpmPluginContext;
import com.lc.ibps.bpmn.api.plugin.context.IPluginContext;
import com.lc.ibps.bpmn.api.plugin.context.ITaskAopPluginContext;
import com.lc.ibps.bpmn.api.plugin.def.ITaskAopPluginDefine;
import com.lc.ibps.bpmn.api.plugin.define.IBpmPluginDefine;
import com.lc.ibps.bpmn.core.xml.BpmnXmlUtil;
import com.lc.ibps.bpmn.core.xml.element.FlowElement;
import com.lc.ibps.bpmn.core.xml.element.bpm.Attribute;
import com.lc.ibps.bpmn.core.xml.element.bpm.Attributes;
import com.lc.ibps.bpmn.core.xml.element.bpm.Buttons;
import com.lc.ibps.bpmn.core.xml.element.bpm.ExtForm;
import com.lc.ibps.bpmn.core.xml.element.bpm.FieldSetting;
import com.lc.ibps.bpmn.core.xml.element.bpm.Form;
import com.lc.ibps.bpmn.core.xml.element.bpm.FormInitSetting;
import com.lc.ibps.bpmn.core.xml.element.bpm.InitItem;
import com.lc.ibps.bpmn.core.xml.element.bpm.Plugins;
import com.lc.ibps.bpmn.core.xml.element.bpm.SubProcessForm;
import com.lc.ibps.bpmn.core.xml.element.bpm.UserScript;
import com.lc.ibps.bpmn.core.xml.element.bpm.UserScripts;
import com.lc.ibps.bpmn.model.form.DefaultForm;
import com.lc.ibps.bpmn.plugin.core.context.AbstractBpmPluginContext;
import com.lc.ibps.bpmn.plugin.core.context.AbstractTaskAopPluginContext;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;

public class PluginContextUtil {
	protected static Logger LOGGER= LoggerFactory.getLogger(PluginContextUtil.class);
	
	/**
	 * 对节点上的信息进行封装。
	 * 
	 * @param baseNodeDefine
	 * 		节点对象。
	 * @param flowElement
	 * 		BpmnXml解析出的节点对象。
	 */
	public static void handleBaseNode(BaseNodeDefine baseNodeDefine,FlowElement flowElement){
		// Plugin contexts come first, followed by the form, scripts, form initialisation,
		// attributes and buttons. Each step writes a separate part of the node.
		PluginContextUtil.handlePlugin(baseNodeDefine, flowElement);
		
		// 处理表单。
		PluginContextUtil.handleForm(baseNodeDefine, flowElement);
		
		//user script
		PluginContextUtil.handleScript(baseNodeDefine,flowElement);
		PluginContextUtil.handleFormInit(baseNodeDefine, flowElement);
		
		// 处理节点的属性设置信息
		PluginContextUtil.handleNodeProperties(baseNodeDefine, flowElement);
		
		//处理按钮
		PluginContextUtil.handleButton(baseNodeDefine,flowElement);
	}
	
	private static void handleButton(BaseNodeDefine baseNodeDefine, FlowElement flowElement) {
		List<Button> btnList=new ArrayList<Button>();
		Buttons buttons = BpmnXmlUtil.getButtons(flowElement);
		// With no buttons section the node's button list is left as it was rather than cleared.
		if(buttons==null) return;
		List<com.lc.ibps.bpmn.core.xml.element.bpm.Button> list =buttons.getButton();
		if (BeanUtils.isEmpty(list)) {
			return;
		}
		for(com.lc.ibps.bpmn.core.xml.element.bpm.Button button:list){
			// Each XML button is mapped field by field, and the list keeps the XML order.
			Button btn=new Button(
					button.getName(),
					button.getAlias(),
					button.getCode(),
					button.getBeforeScript(),
					button.getAfterScript(),
					button.getCustomPrompt(),
					button.getPromptMessage()
					);
			btnList.add(btn);
		}
		baseNodeDefine.setButtons(btnList);
		
	}

	/**
	 * 插件扩展节点属性设置
	 * @param baseNodeDefine
	 * @param flowElement
	 */
	private static void  handleNodeProperties(BaseNodeDefine baseNodeDefine, FlowElement flowElement){
		Attributes attributes = BpmnXmlUtil.getAttributes(flowElement);
		if(attributes == null)
			return;
		List<Attribute> items = attributes.getAttribute();
		if (BeanUtils.isEmpty(items)) {
			return;
		}

		// 映射成节点属性对象
		NodeAttributes properties = new NodeAttributes();
		// One NodeAttributes object per node collects every attribute, tagged with this node's id.
		properties.setNodeId(baseNodeDefine.getNodeId());
		Attribute attribute = null;
		int length = items.size();
		for(int i = 0; i < length; i++){
			attribute = items.get(i);
			// Each attribute name is used as a property name on NodeAttributes, and its value is
			// assigned to that property. A later attribute with the same name overwrites an
			// earlier one.
			BeanUtils.setProperty(properties, attribute.getName(), attribute.getValue());
		}
		
		baseNodeDefine.addNodeProperties(properties);
	}
	
	/**
	 * 初使化表单数据
	 * 节点定义
	 * @param baseNodeDefine
	 * @param flowElement
	 */
	private static void handleFormInit(BaseNodeDefine baseNodeDefine, FlowElement flowElement){
		NodeType type=baseNodeDefine.getType();
		// Form initialisation applies only to start, user task and sign task nodes. Other node
		// types return here.
		if(!type.equals(NodeType.START) && !type.equals(NodeType.USERTASK) && !type.equals(NodeType.SIGNTASK))
			return;
		
		FormInitSetting formInitSetting = BpmnXmlUtil.getFormInitSetting(flowElement);
		if(formInitSetting==null)
			return;
		
		List<InitItem> initItems = formInitSetting.getInitItem();
		if (BeanUtils.isEmpty(initItems)) {
			return;
		}
		
		for(InitItem item:initItems){
			FormInitItem initItem = new FormInitItem();
			initItem.setNodeId(baseNodeDefine.getNodeId());
			initItem.setParentDefKey(item.getParentDefKey());
			// The preview settings fill the show-field list and the save settings fill the
			// save-field list. A missing part leaves that list unset on the item.
			InitItem.PrevSetting prev=item.getPrevSetting();
			if(prev!=null){
				List<FieldSetting> fieldInitSettings=prev.getFieldSetting();
				List<FieldInitSetting> showSettings = convertFieldSetting(fieldInitSettings);
				initItem.setShowFieldsSetting(showSettings);
			}
			
			InitItem.SaveSetting save=item.getSaveSetting();
			if(save!=null){
				List<FieldSetting> saveInitSettings=save.getFieldSetting();
				List<FieldInitSetting> saveSettings = convertFieldSetting(saveInitSettings);
				initItem.setSaveFieldsSetting(saveSettings);
			}
			
			// Each init item is added to the node separately, one per XML entry.
			baseNodeDefine.addFormInitItem(initItem);
		}
	}
	
	
	/**
	 * 转换对象
	 * @param list
	 * @return
	 */
	private static List<FieldInitSetting> convertFieldSetting(List<FieldSetting> list){
		// An empty input list gives an empty result.
		List<FieldInitSetting> rtnlist=new ArrayList<FieldInitSetting>();
		
		for(FieldSetting fieldSetting:list){
		    FieldInitSetting initSetting=new FieldInitSetting();
		    initSetting.setBoDefCode(fieldSetting.getBoDefCode());
		    initSetting.setFieldName(fieldSetting.getFieldName());
		    initSetting.setFieldDesc(fieldSetting.getFieldDesc());
		    // The source type is read as its enum value, so every field setting is expected to
		    // carry one.
		    initSetting.setSourceType(fieldSetting.getSourceType().value());
		    initSetting.setSetting(fieldSetting.getSetting());
		    rtnlist.add(initSetting);
		}
		
		return rtnlist;
	}
	
	/**
	 * 处理节点脚本定义
	 * @param baseNodeDefine
	 * @param flowElement
	 */
	private static void handleScript(BaseNodeDefine baseNodeDefine,FlowElement flowElement){
		UserScripts scripts = BpmnXmlUtil.getUserScripts(flowElement);
		if(scripts==null)return;
		
		List<UserScript> list = scripts.getUserScript();
		
		for(UserScript script:list){
			// Scripts without a type are skipped because ScriptType.fromKey needs that type's key.
			if(BeanUtils.isEmpty(script.getUserScriptType())) continue;
			ScriptType scriptType=ScriptType.fromKey(script.getUserScriptType().value());
			baseNodeDefine.addScript(new com.lc.ibps.bpmn.api.model.define.UserScript(scriptType,script.getContent(), script.getScriptSettingType(), null));
		}		
	}
	
	/**
	 * 对子表单进行封装。
	 * 
	 * @param baseNodeDefine
	 * 		节点对象。
	 * @param flowElement
	 * 		BpmnXml解析出的节点对象。
	 */
	public static void handleSubForm(BaseNodeDefine baseNodeDefine,FlowElement flowElement){
		// Not called by handleBaseNode; callers use it directly for nodes that carry a sub-process
		// form section.
		SubProcessForm subForm = BpmnXmlUtil.getSubProcessForm(flowElement);
		if (subForm == null) return;
		
		List<ExtForm> list = subForm.getForm();
		if (BeanUtils.isEmpty(list)) {
			return;
		}
		
		List<IForm> formList = new ArrayList<IForm>();
		for(Form form:list){
			IForm frm = new DefaultForm();
			frm.setName(form.getName());
			frm.setEditUrl(form.getEditUrl());
			frm.setFormValue(form.getFormValue());
			FormCategory formCategory = null;
			if(form.getType()!=null)
				formCategory = FormCategory.get(form.getType().value());
			// As in handleForm, a form with no type gets a null category.
			if(formCategory != null){
				frm.setType(formCategory);
			}
			frm.setParentFlowKey(form.getParentFlowKey());
			formList.add(frm);
		}
		// Replaces the node's sub-process form list with the newly built one.
		baseNodeDefine.setSubProcFormList(formList);
		
	}
	
	/**
	 * 对表单进行封装。
	 * 
	 * @param baseNodeDefine
	 * 		节点对象。
	 * @param flowElement
	 * 		BpmnXml解析出的节点对象。
	 */
	private static void handleForm(BaseNodeDefine baseNodeDefine,FlowElement flowElement){
		Form form = BpmnXmlUtil.getForm(flowElement);
		
		if (form == null) return;
		
		IForm frm = new DefaultForm();
		frm.setName(form.getName());
		frm.setEditUrl(form.getEditUrl());
		frm.setFormValue(form.getFormValue());
		FormCategory formCategory = null;
		if(form.getType()!=null)
			formCategory = FormCategory.get(form.getType().value());
		// A form with no type gets a null category.
		frm.setType(formCategory);
		frm.setMobileName(form.getMobileName());
		frm.setMobileValue(form.getMobileValue());
		// The XML version is converted to an integer and stored as the mobile version.
		frm.setMobileVersion(StringConverter.toInteger(form.getVersion()));
		frm.setMobileUrl(form.getMobileUrl());
		frm.setTemplateId(form.getTemplateId());
		frm.setTemplateName(form.getTemplateName());
		
		baseNodeDefine.setForm(frm);
	}
	
	/**
	 * 处理节点上的插件扩展对象。
	 * 
	 * @param baseNodeDefine
	 * 		节点对象。
	 * @param flowElement
	 * 		BpmnXml解析出的节点对象。
	 */
	private static void handlePlugin(BaseNodeDefine baseNodeDefine,FlowElement flowElement){
		// Plugins are sorted into two lists: task AOP contexts and ordinary process plugin
		// contexts.
		List<IBpmPluginContext> list = new ArrayList<IBpmPluginContext>();
		List<ITaskAopPluginContext> taskAopPluginContexts = new ArrayList<ITaskAopPluginContext>();
		
		Plugins extPlugins = BpmnXmlUtil.getPlugins(flowElement);
		// With no plugins section, neither context list on the node is replaced. Otherwise both
		// are set, even when empty.
		if (extPlugins == null) {
			return;
		}
		
		List<Object> pluginList = extPlugins.getAny();
		
		for (Object obj : pluginList) {
			if (!(obj instanceof Element)) continue;
			
			Element el = (Element) obj;
			// The bean id is built from the element's local name followed by PluginContext. An
			// element with no matching bean is skipped.
			String pluginContextBeanId=StringUtil.build(el.getLocalName(),"PluginContext");
			IPluginContext pluginContext= (IPluginContext) AppUtil.getBean(pluginContextBeanId);
			if(pluginContext==null){
				continue;
			}
			//task aop
			if(pluginContext instanceof ITaskAopPluginContext){
				// The context parses its own element. The resulting definition is stored on the
				// context, which is assumed to extend AbstractTaskAopPluginContext or
				// AbstractBpmPluginContext respectively, as the casts require.
				ITaskAopPluginDefine taskAopPluginDef = (ITaskAopPluginDefine)pluginContext.parse(el);
				((AbstractTaskAopPluginContext)pluginContext).setTaskAopPluginDef(taskAopPluginDef);
				taskAopPluginContexts.add((ITaskAopPluginContext)pluginContext);
			}else{
				IBpmPluginDefine bpmPluginDef=pluginContext.parse(el);
				((AbstractBpmPluginContext)pluginContext).setBpmPluginDefine(bpmPluginDef);
				list.add((IBpmPluginContext)pluginContext);
			}
		}
		// Both lists are set together, so the node always gets a matching pair.
		baseNodeDefine.setBpmPluginContextList(list);
		baseNodeDefine.setTaskAopPluginContextList(taskAopPluginContexts);
	}
}

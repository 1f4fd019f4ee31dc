/*
 * Runs the work around finishing a task. before saves the instance settings, links business data
 * to the process instance according to the command's data mode, and then runs the pre-handler;
 * after runs only the post-handler. Business data arrives as JSON in the command and is built into
 * a DataObjectModel. It may be saved through the form instance service, and it is put under
 * "bo_inst_" in the command's transit variables so that later steps and handlers can read it.
 * Handlers come from the node's attributes first and from the process definition otherwise.
 */
package com.lc.ibps.bpmn.service.impl;

import com.lc.ibps.base.bo.model.BoResultVo;
import com.lc.ibps.base.bo.model.DataObjectModel;
import com.lc.ibps.base.bo.model.SubDataVo;
import com.lc.ibps.base.bo.persistence.vo.DataObjectVo;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.exception.NotRequiredI18nException;
import com.lc.ibps.base.core.monitor.StopWatchUtil;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.core.util.string.StringValidator;
import com.lc.ibps.base.framework.id.UniqueIdUtil;
import com.lc.ibps.bpmn.api.cmd.ActionCmd;
import com.lc.ibps.bpmn.api.cmd.TaskFinishCmd;
import com.lc.ibps.bpmn.api.context.BpmnContextUtil;
import com.lc.ibps.bpmn.api.define.IBpmDefineReader;
import com.lc.ibps.bpmn.api.event.DoNextModel;
import com.lc.ibps.bpmn.api.exception.HandlerException;
import com.lc.ibps.bpmn.api.model.define.BpmDefineAttributes;
import com.lc.ibps.bpmn.api.model.define.IBpmProcDefine;
import com.lc.ibps.bpmn.api.model.define.IBpmProcExtendDefine;
import com.lc.ibps.bpmn.api.model.define.NodeAttributes;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;
import com.lc.ibps.bpmn.api.model.node.ProcBoDefine;
import com.lc.ibps.bpmn.api.model.task.IBpmTask;
import com.lc.ibps.bpmn.api.service.BpmBoService;
import com.lc.ibps.bpmn.api.service.BpmDoNextService;
import com.lc.ibps.bpmn.api.service.DataObjectHandler;
import com.lc.ibps.bpmn.cmd.IbpsTaskFinishCmd;
import com.lc.ibps.bpmn.domain.BpmBusRel;
import com.lc.ibps.bpmn.domain.BpmInst;
import com.lc.ibps.bpmn.domain.BpmInstSetting;
import com.lc.ibps.bpmn.model.define.BpmProcExtendDefine;
import com.lc.ibps.bpmn.persistence.entity.BpmBusRelPo;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import com.lc.ibps.bpmn.repository.BpmBusRelRepository;
import com.lc.ibps.bpmn.repository.BpmInstRepository;
import com.lc.ibps.bpmn.repository.BpmTaskRepository;
import com.lc.ibps.bpmn.utils.BpmUtil;
import com.lc.ibps.bpmn.utils.HandlerUtil;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.form.api.IBoInstanceService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Resource;

import org.slf4j.event.Level;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class BpmDoNextServiceImpl implements BpmDoNextService {

	@Resource
	@Lazy
	private BpmInstRepository bpmProcInstRepository;
	@Resource
	@Lazy
	private BpmBusRelRepository bpmBusRelRepository;
	@Resource
	@Lazy
	private BpmTaskRepository bpmTaskRepository;
	@Resource
	@Lazy
	private IBpmDefineReader bpmDefineReader;
	@Autowired
	@Lazy
	private IBoInstanceService boInstanceService;
	@Resource
	@Lazy
	private DataObjectHandler dataObjectHandler;
	@Resource
	@Lazy
	private BpmBoService bpmBoService;
	@Resource
	@Lazy
	private BpmBusRel bpmBusRelDomain;
	@Resource
	@Lazy
	private BpmInst bpmInstDomain;

	@Override
	public void before(DoNextModel model) {
		// A fresh id keys this call's stopwatch, so concurrent calls do not mix their timings.
		String localId = UniqueIdUtil.getId();
		String step = "stop watch DoNextModelBefore";

		// The first timed segment is labelled "saveBusLink" but also covers saveInstSetting.
		StopWatchUtil.initAndStartLocal(localId, Level.DEBUG, step, "saveBusLink");

		try {
			// The order matters: business data is put into the transit variables before the
			// pre-handler runs, so the handler can read "bo_inst_".
			saveInstSetting(model);
			saveBusLink(model);
			// 处理前置处理器
			StopWatchUtil.stopAndStartNewLocal(localId, step, "executeHandler");
			executeHandler(model, true);
		} catch (Exception e) {
			// Any failure, including the HandlerException from executeHandler, leaves this method
			// wrapped in a BaseException.
			throw new BaseException(e);
		} finally {
			// Timings are printed even when a step throws.
			StopWatchUtil.stopAndPrintLocal(localId, step);
		}
	}

	/**
	 * Unlike before, there is no timing and no wrapping here, so a HandlerException reaches the
	 * caller as it is.
	 */
	@Override
	public void after(DoNextModel model) {
		// 处理后置处理器
		executeHandler(model, false);
	}

	/**
	 * 保存业务关联关系。
	 * @param model
	 */
	private void saveBusLink(DoNextModel model){
		// The command must be an IbpsTaskFinishCmd, or the cast throws.
		IbpsTaskFinishCmd cmd= (IbpsTaskFinishCmd) model.getTaskFinishCmd();
		String dataMode=cmd.getDataMode();
		// "pair" with form_identity_ goes to handExt, "table" or "instance" goes to handBo, and
		// "pk" goes to handIframeFormBo; any other mode, including null, does nothing.
		if("pair".equals(dataMode)){
			Map<String,Object> vars=cmd.getVariables();
			if(vars.containsKey("form_identity_")){
				handExt(cmd);
			}
		}else if("table".equals(dataMode) || "instance".equals(dataMode)){
			handBo(cmd);
		}else if("pk".equals(dataMode)){
			handIframeFormBo(cmd);
		}

	}

	/**
	 * iframe从外部带入主键处理。
	 * @param cmd
	 */
	private void handExt(IbpsTaskFinishCmd cmd){
		Map<String,Object> vars=cmd.getVariables();
		String businessKey= cmd.getBusinessKey();
		// 如果业务主键为空，关联关系还不需要创建。
		if(StringUtil.isEmpty(businessKey)){
			return ;
		}
		String formIdentify=(String) vars.get("form_identity_");

		// The lookup uses both the business key and the form identity. An existing link returns
		// early, so the BO data is not rebuilt for this task either.
		BpmBusRelPo bpmBusRelPo= bpmBusRelRepository.getByBusKey(businessKey, formIdentify);
		// 已经有业务关联关系，不需要进行下面的操作。
		if(bpmBusRelPo!=null){
			return ;
		}
		// 设置新建的主键回调到流程相关数据中。
		addBusRel(cmd);
		// 创建iframe形式的bo数据。
		handIframeFormBo(cmd);
	}

	/**
	 * iframe 不同版本的处理。
	 * @param cmd
	 */
	private void handIframeFormBo(IbpsTaskFinishCmd cmd) {
		/*** 当前JSON传递的业务数据 BEGIN ***/
		String boJson = cmd.getBusData();
		// With no JSON payload, nothing is added to the transit variables.
		if (BeanUtils.isEmpty(boJson)) {
			return;
		}
		/*** 当前JSON传递的业务数据 END ***/
		// 获取当前任务的上下文获取相关内容
		String businessKey=cmd.getBusinessKey();
		// 通过Task获取流程实例Id
		IBpmTask bpmTask = bpmTaskRepository.get(cmd.getTaskId());
		// The instance is found through the task's instance id, not through the command's instance
		// id.
		IBpmProcInst bpmProcInst = bpmProcInstRepository.get(bpmTask.getProcInstId());
		// 流程定义ID
		String defId = bpmTask.getProcDefId();
		IBpmProcDefine<IBpmProcExtendDefine> bpmProcessDef = bpmDefineReader.getBpmProcDefine(defId);
		BpmProcExtendDefine bpmProcessDefExt = (BpmProcExtendDefine) bpmProcessDef.getBpmProcExtendDefine();
		ProcBoDefine boDef = bpmProcessDefExt.getBoDefine();
		/*** 流程变量 BEGIN ***/
		Map<String, DataObjectModel> map = new HashMap<>();
		/*** 流程变量 END ***/
		IBpmProcInst topInstance = bpmProcInstRepository.getTopBpmProcInst(bpmProcInst);// 获取顶层流程实例
		// The top-level instance's data object is reused as the container, and its id, definition
		// and data are overwritten below.
		DataObjectModel dataObject = bpmBoService.getDataObjectModelByInst(topInstance);
		String key = boDef.getKey();
		/**  构建数据对象  BEGIN **/
		DataObjectModel nDataObject=null;
		// The JSON is parsed against the BO key and version. On failure, the service's state and
		// cause are rethrown as a NotRequiredI18nException.
		APIResult<DataObjectModel> dataObjectResult = boInstanceService.createDataObject(
				new DataObjectVo(key, boDef.getVersion(), boJson));
		if (dataObjectResult.isSuccess()) {
			nDataObject = dataObjectResult.getData();
		} else {
            throw new NotRequiredI18nException(dataObjectResult.getState(), dataObjectResult.getCause());
        }
		// In "pk" mode the command's business key becomes the data object's id as it is, even if
		// it is empty.
		dataObject.setId(businessKey);
		dataObject.setBoDef(nDataObject.getBoDef());
		dataObject.setData(nDataObject.getData());
		if (BeanUtils.isNotEmpty(dataObject)) {
			// 当前登录人
			dataObject.setCurUserId(cmd.getCurUser());
			dataObject.setTenantId(cmd.getTenantId());
			dataObject.setOptIp(cmd.getOptIp());
			dataObject.setPageVersion(cmd.getVersion());
			dataObject.setFormOptions(cmd.getFormOptions());

			// The map is keyed by the BO definition code. Unlike handBo, it goes only into the
			// transit variables and not into the process variables.
			map.put(dataObject.getBoDef().getCode(), dataObject);
		}
		/**  构建数据对象  END**/

		/**  把bo数据加入流程变量中  **/
		cmd.addTransitVars("bo_inst_", map);
	}

	/**
	 * 处理BO数据。
	 * @param cmd
	 */
	private void handBo(IbpsTaskFinishCmd cmd) {
		/*** 当前JSON传递的业务数据 BEGIN ***/
		String boJson = cmd.getBusData();
		if (BeanUtils.isEmpty(boJson)) {
			return;
		}
		/*** 当前JSON传递的业务数据 END ***/
		// 通过Task获取流程实例Id
		IBpmTask bpmTask = bpmTaskRepository.get(cmd.getTaskId());
		IBpmProcInst bpmProcInst = bpmProcInstRepository.get(bpmTask.getProcInstId());

		// 流程定义ID
		String defId = bpmTask.getProcDefId();
		IBpmProcDefine<IBpmProcExtendDefine> bpmProcessDef = bpmDefineReader.getBpmProcDefine(defId);
		BpmProcExtendDefine bpmProcessDefExt = (BpmProcExtendDefine) bpmProcessDef.getBpmProcExtendDefine();
		ProcBoDefine boDef = bpmProcessDefExt.getBoDefine();
		// saveType decides the path below: "instance" rebuilds the data from the payload, and any
		// other value merges the payload into the top instance's data.
		String saveType = boDef.getSaveType();// 存储方式
		/*** 流程变量 BEGIN ***/
		Map<String, DataObjectModel> map = new HashMap<>();
		/*** 流程变量 END ***/
		IBpmProcInst topInstance = bpmProcInstRepository.getTopBpmProcInst(bpmProcInst);// 获取顶层流程实例
		DataObjectModel dataObject = bpmBoService.getDataObjectModelByInst(topInstance);
		String key = boDef.getKey();
		// String.valueOf turns a missing variable into "null", so only a value whose text is
		// "true" selects the skip path.
		String isSkipTask = String.valueOf(cmd.getVariable("is_skip_task_"));
		/**  构建数据对象  BEGIN **/
		if (saveType.equals("instance")) {
			// 取流程实例的第一条业务关联作为业务主键
			List<BpmBusRelPo> busLinks = bpmBusRelRepository.getByInst(bpmTask.getProcInstId());
			// With no link, the id and the primary-key attribute both become "".
			String busKey = "";
			if (BeanUtils.isNotEmpty(busLinks)) {
				BpmBusRelPo bpmBusRel = busLinks.get(0);
				busKey = bpmBusRel.getBusinesskey();
			}
			DataObjectModel nDataObject=null;
			APIResult<DataObjectModel> dataObjectResult = boInstanceService.createDataObject(
					new DataObjectVo(key, boDef.getVersion(), boJson));
			if (dataObjectResult.isSuccess()) {
				nDataObject = dataObjectResult.getData();
			} else {
                throw new NotRequiredI18nException(dataObjectResult.getState(), dataObjectResult.getCause());
            }
			// The id and the primary-key attribute are both set to the first link's key, so a
			// resubmitted instance keeps its row.
			dataObject.setId(busKey);
			dataObject.setBoDef(nDataObject.getBoDef());
			// 设置主数据主键
			dataObject.set(dataObject.getBoDef().getPkAttr().getCode(), busKey);
			dataObject.setData(nDataObject.getData());
		} else {
			if ("true".equals(isSkipTask)) {
				// On the skip path the payload replaces the data outright, and the id is then read
				// from the primary-key attribute inside that payload.
				dataObject.setData(boJson);
				// 设置主数据主键
				dataObject.setId(dataObject.get(dataObject.getBoDef().getPkAttr().getCode()).toString());
			} else {
				// On a normal submit the payload is set as new data and merged by the form service
				// into the existing object.
				dataObject.setNewData(boJson);
				boInstanceService.mergeDataObject(dataObject);
			}
		}
		if (BeanUtils.isNotEmpty(dataObject)) {
			dataObject.setSkipFormValidation(cmd.isSkipFormValidation());
			// 当前登录人
			dataObject.setCurUserId(cmd.getCurUser());
			dataObject.setTenantId(cmd.getTenantId());
			dataObject.setOptIp(cmd.getOptIp());
			dataObject.setPageVersion(cmd.getVersion());
			dataObject.setFormOptions(cmd.getFormOptions());
			/*** 单据无法获取状态处理 BEGIN ***/
			dataObjectHandler.handSaveData(bpmProcInst,dataObject);
			// A non-blank business key on the command wins over any id set above, for both the id
			// and the primary-key attribute.
			if(StringUtil.isNotBlank(cmd.getBusinessKey())) {
				dataObject.setId(cmd.getBusinessKey());
				dataObject.set(dataObject.getBoDef().getPkAttr().getCode(),cmd.getBusinessKey());
			}
			/*** 单据无法获取状态处理 END ***/
			map.put(dataObject.getBoDef().getCode(), dataObject);
			/**  构建数据对象  END**/
			/**  写入BO数据  **/
			dataObject.setSaveMode(saveType);
			// On the skip path boResult stays null, so nothing is saved and no business link is
			// written.
			BoResultVo boResult = null;
			if (!"true".equals(isSkipTask)) {
				// 是否保存主表数据
				Object isSaveBusinessDataObject = cmd.getVariable("isSaveBusinessData_");
				// A missing isSaveBusinessData_ counts as true; any value that is present is cast
				// to Boolean.
				isSaveBusinessDataObject = Optional.ofNullable(isSaveBusinessDataObject).orElse(new Boolean(true));
				// 保存业务数据
				if ((Boolean)isSaveBusinessDataObject) {
					// The save runs in "update" mode. Its result id then becomes the object's id
					// and primary key, which matters when the save created a new row.
					dataObject.setOperationMode("update");
					APIResult<BoResultVo> dataObjectResult = boInstanceService.save(dataObject);
					if (!dataObjectResult.isSuccess()) {
		                throw new NotRequiredI18nException(dataObjectResult.getState(), dataObjectResult.getCause());
		            }
					boResult = dataObjectResult.getData();
					// 设置主数据主键
					dataObject.setId(boResult.getResultId());
					dataObject.set(dataObject.getBoDef().getPkAttr().getCode(), boResult.getResultId());
				} else {
					// When saving is turned off, a result is built by hand from the command's
					// business key, so saveBoBusRel works only with what this object holds.
					boResult = new BoResultVo();
					boResult.setResultId(cmd.getBusinessKey());
				}
				// 添加业务关联
				saveBoBusRel(topInstance, boResult,cmd.getCurUser());
			}
		}
		// 把bo数据加入流程变量中
		cmd.addTransitVars("bo_inst_", map);
		// Unlike handIframeFormBo, the map is also stored as a process variable.
		cmd.addVariable("bo_inst_", map);
		// 如果是跳转需要修改IbpsTaskFinishCmd->HashMap->IbpsTaskFinishCmd
		if ("true".equals(isSkipTask)) {
			// 数据保存后必须处理is_skip_task
			cmd.removeVariable("is_skip_task_");
			// The command is registered again in the context after the flag is removed, so later
			// steps read the command without is_skip_task_.
			BpmnContextUtil.setActionCmd(cmd);
		}
	}

	/**
	 * 保存bo数据时设置业务关联关系
	 * @param instance
	 * @param boResult
	 * @param cUser 用户ID
	 */
	private void saveBoBusRel(IBpmProcInst instance, BoResultVo boResult,String cUser) {
		// 单据数据
		if ("add".equals(boResult.getAction())) {// 新增主数据
			// A main link (isMain 1) is created only when the save added the main row; that row's
			// id also becomes the instance's bizKey.
			BpmBusRelPo busLink = BpmUtil.buildBusLink(instance,cUser);
			busLink.setBusinesskey(boResult.getResultId());
			busLink.setFormIdentify(boResult.getTableName());
			busLink.setIsMain(1);
			bpmBusRelDomain.create(busLink);
			// the main business key is the instance's bizKey
			((BpmInstPo) instance).setBizKey(boResult.getResultId());
			bpmInstDomain.update((BpmInstPo) instance);
		}
		List<SubDataVo> subDatas = boResult.getSubDataList();
		// Each sub-row is handled by its action: "del" removes the link matching its pk and table,
		// "add" creates a link with isMain 0, and other actions are skipped. For example, one
		// added row and one deleted row give one new link and one removed link.
		for (SubDataVo subData : subDatas) {
			if ("del".equals(subData.getAction())) {// 删除子表数据
				BpmBusRelPo po = new BpmBusRelPo();
				po.setBusinesskey(subData.getPk());
				po.setFormIdentify(subData.getTableName());
				bpmBusRelDomain.delByBusKey(po,false);
			} else if ("add".equals(subData.getAction())) {// 新增子表数据
				BpmBusRelPo subBusLink = BpmUtil.buildBusLink(instance,cUser);
				subBusLink.setBusinesskey(subData.getPk());
				subBusLink.setFormIdentify(subData.getTableName());
				subBusLink.setIsMain(0);
				bpmBusRelDomain.create(subBusLink);
			}
		}
	}

	/**
	 * 使用指定的表单进行接受流程业务主键值。
	 * @param cmd
	 */
	private void addBusRel(IbpsTaskFinishCmd cmd) {
		// 获取流程实例
		String instId=cmd.getInstId();
		Map<String,Object> vars=cmd.getVariables();

		String formIdentify=(String) vars.get("form_identity_");
		String businessKey= cmd.getBusinessKey();

		// The instance comes from the command's instance id. The link is main and joins the given
		// form identity to the given business key.
		IBpmProcInst instance=bpmProcInstRepository.get(instId);
		BpmBusRelPo busLink = BpmUtil.buildBusLink(instance,cmd.getCurUser());
		busLink.setIsMain(1);
		busLink.setFormIdentify(formIdentify);
		busLink.setBusinesskey(businessKey);
		bpmBusRelDomain.create(busLink);
	}

	/**
	 *处理的属性的处理器。
	 * @param model
	 * @return
	 */
	private NodeAttributes getNodeProperties(DoNextModel model, boolean isBefore) {
		ActionCmd cmd = model.getTaskFinishCmd();
		// Both values must already be in the transit variables under "bpmTask_" and
		// "processInstance"; this method never sets them.
		IBpmTask bpmTask = (IBpmTask) cmd.getTransitVars("bpmTask_");
		IBpmProcInst instance = (IBpmProcInst) cmd.getTransitVars("processInstance");

		String nodeId = bpmTask.getNodeId();
		String defId = instance.getProcDefId();

		// 通过流程实例ID和节点IDid去获取定义对象。
		IBpmNodeDefine bpmNodeDef = bpmDefineReader.getNodeByInstId(instance.getId(), nodeId);
		// A null result makes executeHandler do nothing.
		if (BeanUtils.isEmpty(bpmNodeDef)) {
			return null;
		}

		NodeAttributes nodeProperties = null;
		// 父流程实例ID不为空或0时，则需要查询。
		if (!StringValidator.isZeroEmpty(instance.getParentInstId())) {
			IBpmProcInst parentInst = bpmProcInstRepository.get(instance.getParentInstId());
			if (BeanUtils.isNotEmpty(parentInst)) {
				String defKey = parentInst.getProcDefKey();
				nodeProperties = bpmNodeDef.getPropByParentProcDefineKey(defKey);
			}
		}
		if (nodeProperties == null) {
			nodeProperties = bpmNodeDef.getLocalProperties();
		}

		String handler = null;
		if (isBefore && nodeProperties != null) {
			handler = nodeProperties.getPrevHandler();
		} else if (!isBefore && nodeProperties != null) {
			handler = nodeProperties.getPostHandler();
		}

		// A handler set on the node for this phase wins over the definition-level one.
		if (StringUtil.isNotEmpty(handler)) {
			return nodeProperties;
		}

		IBpmProcDefine<IBpmProcExtendDefine> bpmProcDefine = bpmDefineReader.getBpmProcDefine(defId);
		BpmDefineAttributes attr = bpmProcDefine.getBpmProcExtendDefine().getExtendAttributes();

		handler = isBefore ? attr.getPrevHandler() : attr.getPostHandler();
		// When the definition has no handler for this phase either, the node properties are
		// returned as they are, and they may be null or have no handler.
		if (StringUtil.isEmpty(handler)) {
			return nodeProperties;
		}
		// A new attribute object carries both definition-level handlers. For example, a node with
		// only a pre-handler gets the definition's post-handler in the after phase.
		nodeProperties = new NodeAttributes();
		nodeProperties.setPostHandler(attr.getPostHandler());
		nodeProperties.setPrevHandler(attr.getPrevHandler());

		return nodeProperties;
	}

	/**
	 * 执行处理器。
	 * @param model
	 * @param isBefore
	 */
	private void executeHandler(DoNextModel model, boolean isBefore) {
		TaskFinishCmd cmd = model.getTaskFinishCmd();
		NodeAttributes properties = getNodeProperties(model, isBefore);
		if (properties == null) {
			return;
		}

		// The phase picks the handler: the pre-handler before completion and the post-handler
		// after it.
		String handler = isBefore ? properties.getPrevHandler() : properties.getPostHandler();
		if (StringUtil.isEmpty(handler)) {
			return;
		}

		try {
			HandlerUtil.invokeHandler(cmd, handler);
		} catch (Exception ex) {
			// Only the message and the cause of the caught exception are passed on, not the
			// exception itself.
			throw new HandlerException(ex.getMessage(), ex.getCause());

		}
	}

	private void saveInstSetting(DoNextModel model) {
		IbpsTaskFinishCmd cmd = (IbpsTaskFinishCmd)model.getTaskFinishCmd();
		IBpmTask bpmTask = (IBpmTask) cmd.getTransitVars("bpmTask_");
		// The settings bean is looked up from the application context on each call.
		BpmInstSetting bpmInstSetting = AppUtil.getBean(BpmInstSetting.class);
		Map<String, Object> addSetting = cmd.getAddSignatureSetting();
		Map<String, Object> informSetting = cmd.getInformSetting();
		// Settings are saved only when at least one of the add-signature or inform settings is
		// non-empty.
		if (BeanUtils.isEmpty(addSetting) && BeanUtils.isEmpty(informSetting)) {
			return;
		}
		// The definition XML for the add-signature setting is expected in the transit variables
		// under "addSignatureDefXml_".
		String defXml = (String) cmd.getTransitVars("addSignatureDefXml_");
		bpmInstSetting.saveSetting(addSetting, informSetting, cmd.getInstId(), bpmTask, defXml);
	}
}

/*
 * Adds "addSignature" and "inform" steps to a running process instance. Request maps become
 * setting records, and the instance's process XML is rebuilt, or a designed XML is reused together
 * with cached layout data. The result is deployed as a new engine definition. Then settings,
 * instance XML, added nodes and reminders are saved, and the instance, its tasks, approvals and
 * engine task/execution rows are repointed to the new definition id. A per-user cache entry keyed
 * by instance and task carries a preview result into saveSetting, which reads it only when a
 * designed XML is passed and evicts it as its last step.
 */
package com.lc.ibps.bpmn.domain;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.MapUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.id.UniqueIdUtil;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.bpmn.api.define.IBpmDefineReader;
import com.lc.ibps.bpmn.api.model.task.IBpmTask;
import com.lc.ibps.bpmn.api.nat.def.NatProDefineService;
import com.lc.ibps.bpmn.persistence.dao.BpmInstSettingDao;
import com.lc.ibps.bpmn.persistence.dao.BpmInstSettingQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmApprovePo;
import com.lc.ibps.bpmn.persistence.entity.BpmDefinePo;
import com.lc.ibps.bpmn.persistence.entity.BpmInstDefXmlPo;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import com.lc.ibps.bpmn.persistence.entity.BpmInstSettingPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import com.lc.ibps.bpmn.repository.BpmApproveRepository;
import com.lc.ibps.bpmn.repository.BpmDefineRepository;
import com.lc.ibps.bpmn.repository.BpmDefineXmlRepository;
import com.lc.ibps.bpmn.repository.BpmInstDefXmlRepository;
import com.lc.ibps.bpmn.repository.BpmInstRepository;
import com.lc.ibps.bpmn.repository.BpmInstSettingRepository;
import com.lc.ibps.bpmn.repository.BpmTaskRepository;
import com.lc.ibps.bpmn.utils.BpmInstDefineXmlUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import net.oschina.j2cache.CacheObject;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * <pre>
 * 描述：流程实例相关设置管理实体
 * </pre>
 */
@Service
@Transactional
public class BpmInstSetting extends AbstractDomain<String, BpmInstSettingPo> {

	private static final long serialVersionUID = -5159637656346888837L;

	@Resource
	@Lazy
	private BpmInstSettingDao bpmInstSettingDao;
	@Resource
	@Lazy
	private BpmInstSettingQueryDao bpmInstSettingQueryDao;
	@Resource
	@Lazy
	private BpmInstSettingRepository bpmInstSettingRepository;
	@Resource
	@Lazy
	private BpmInstDefXmlRepository bpmInstDefXmlRepository;
	@Resource
	@Lazy
	private BpmInstDefXml bpmInstDefXml;
	@Resource
	@Lazy
	private BpmInstReminder bpmInstReminder;
	@Resource
	@Lazy
	private IBpmDefineReader bpmDefineReader;
	@Resource
	@Lazy
	private BpmInstRepository bpmInstRepository;
	@Resource
	@Lazy
	private BpmInst bpmInst;
	@Resource
	@Lazy
	private BpmDefineXmlRepository bpmDefineXmlRepository;
	@Resource
	@Lazy
	private BpmDefineRepository bpmDefineRepository;
	@Resource
	@Lazy
	private NatProDefineService natProDefineService;
	@Resource
	@Lazy
	private BpmTaskRepository bpmTaskRepository;
	/**
	 * Used by updateInstDef; inside saveSetting and the getXml methods a parameter of the same
	 * name hides this field.
	 */
	@Resource
	@Lazy
	private BpmTask bpmTask;
	@Resource
	@Lazy
	private BpmApproveRepository bpmApproveRepository;
	@Resource
	@Lazy
	private BpmApprove bpmApprove;
	@Resource
	@Lazy
	private BpmInstAddNode bpmInstAddNode;
	@Resource
	@Lazy
	private ActTask actTask;
	@Resource
	@Lazy
	private ActExecution actExecution;

	@Override
	protected void init() {
	}

	@Override
	public Class<BpmInstSettingPo> getPoClass() {
		return BpmInstSettingPo.class;
	}

	@Override
	protected IQueryDao<String, BpmInstSettingPo> getInternalQueryDao() {
		return bpmInstSettingQueryDao;
	}

	@Override
	protected IDao<String, BpmInstSettingPo> getInternalDao() {
		return bpmInstSettingDao;
	}

	@Override
	public String getInternalCacheName() {
		return "bpmInstSetting";
	}

	/**
	 * 保存设置
	 * 
	 * @param addSetting
	 * @param informSetting
	 * @param instId
	 * @param bpmTask
	 * @param defXml
	 * @return
	 */
	public Map<String, Object> saveSetting(Map<String, Object> addSetting, Map<String, Object> informSetting, String instId, IBpmTask bpmTask, String defXml) {
		// Stays empty only on the designed path, where it is filled from the cached result.
		String bpmnXml = "";
		// With neither setting supplied, nothing is deployed or saved and the caller gets an empty
		// map.
		if (BeanUtils.isEmpty(addSetting) && BeanUtils.isEmpty(informSetting)) {
			return new HashMap<String, Object>();
		}
		// 加签设置po
		BpmInstSettingPo addSettingPo = createSettingPo(addSetting, instId, bpmTask.getNodeId(), true);
		// 通知设置po
		BpmInstSettingPo informSettingPo = createSettingPo(informSetting, instId, bpmTask.getNodeId(), false);
		// a designed XML is used with the XML cached for it; with none cached, the XML is built anew
		Map<String, Object> result = StringUtil.isBlank(defXml) ? null : getSettingCache(instId, bpmTask.getId());
		// True only when a designed XML was passed and the cache still holds a non-empty result
		// for this user, instance and task; a blank task id or an expired entry falls through to a
		// full rebuild.
		boolean isDesign = BeanUtils.isNotEmpty(result);
		if (isDesign) {
			result.put("addSignatureDefXml_", defXml);
			// updateBpmnCoo works on the result map, so the BPMN XML is read back from the map
			// after the call.
			BpmInstDefineXmlUtil.updateBpmnCoo(result);
			bpmnXml = (String) result.get("addSignatureBpmnXml_");
		} else {
			// The rebuilt result supplies both XMLs, replacing the defXml argument.
			result = getXml(addSettingPo, informSettingPo, instId, bpmTask);
			defXml = (String) result.get("addSignatureDefXml_");
			bpmnXml = (String) result.get("addSignatureBpmnXml_");
		}

		// 创建新的流程图到activiti引擎
		String deployId = null;
		String bpmnDefId = null;
		// 获取流程实例
		BpmInstPo instPo = bpmInstRepository.get(instId);
		try {
			// The new BPMN is deployed under the instance's definition name; the deploy id is then
			// resolved to the engine definition id stored everywhere below.
			deployId = natProDefineService.deploy("", instPo.getProcDefName(), bpmnXml);
			bpmnDefId = natProDefineService.getProcessDefinitionIdByDeployId(deployId);
		} catch (UnsupportedEncodingException e) {
			// The checked encoding error is rethrown unchecked, so the transaction aborts.
			throw new BaseException(e.getMessage());
		}

		// Only settings that were actually built are saved; their ids are read afterwards for
		// saveAddNodes.
		if (BeanUtils.isNotEmpty(addSettingPo)) {
			save(addSettingPo);
		}

		if (BeanUtils.isNotEmpty(informSettingPo)) {
			save(informSettingPo);
		}

		// 保存新的流程图
		BpmInstDefXmlPo bpmInstDefXmlPo = bpmInstDefXml.saveInstXml(instId, defXml, bpmnXml, deployId, bpmnDefId, instPo.getProcDefId());

		// 保存加签节点
		List<String> addSignatureNodeIds = (List<String>) result.get("addSignatureNodeIds_");
		// 保存通知节点
		List<String> informNodeIds = (List<String>) result.get("informNodeIds_");
		// A null id is passed for whichever kind of setting was not supplied.
		bpmInstAddNode.saveAddNodes(instId, addSignatureNodeIds, informNodeIds, BeanUtils.isEmpty(addSettingPo) ? null : addSettingPo.getId(), BeanUtils.isEmpty(informSettingPo) ? null : informSettingPo.getId());

		// 保存加签提醒
		bpmInstReminder.saveReminder(addSetting, instId,bpmInstDefXmlPo.getId(), bpmTask.getNodeId(), addSignatureNodeIds);

		// 更新流程实例的流程定义id
		updateInstDef(instId, bpmnDefId,bpmInstDefXmlPo.getId());

		// 移除缓存
		removeSettingCache(instId, bpmTask.getId());
		return result;
	}

	/**
	 * 获取xml
	 * 
	 * @param addSetting 加签设置
	 * @param informSetting 通知设置
	 * @param instId
	 * @param bpmTask
	 * @param isAdd
	 * @return
	 */
	public Map<String, Object> getXml(Map<String, Object> addSetting, Map<String, Object> informSetting, String instId, IBpmTask bpmTask, Boolean isAdd) {
		// 加签设置po
		BpmInstSettingPo addSettingPo = createSettingPo(addSetting, instId, bpmTask.getNodeId(), true);
		// 通知设置po
		BpmInstSettingPo informSettingPo = createSettingPo(informSetting, instId, bpmTask.getNodeId(), false);
		// 处理得到新的流程图
		return getXml(addSettingPo, informSettingPo, instId, bpmTask);
	}

	/**
	 * 获取xml
	 * 
	 * @param addSettingPo
	 * @param informSettingPo
	 * @param instId
	 * @param bpmTask
	 * @return
	 */
	private Map<String, Object> getXml(BpmInstSettingPo addSettingPo, BpmInstSettingPo informSettingPo, String instId, IBpmTask bpmTask) {
		// Settings are ordered so the lower priority value comes first; e.g. add priority 3 and
		// inform 1 gives [inform, add], while equal priorities (default 2 each) give [add,
		// inform]. With neither setting the list is empty.
		List<BpmInstSettingPo> pos = null;
		// 整理要加签和通知的所有任务列表
		if (BeanUtils.isNotEmpty(addSettingPo) && BeanUtils.isNotEmpty(informSettingPo)) {
			pos = new ArrayList<BpmInstSettingPo>(2);
			if (addSettingPo.getPriority() > informSettingPo.getPriority()) {
				pos.add(informSettingPo);
				pos.add(addSettingPo);
			} else {
				pos.add(addSettingPo);
				pos.add(informSettingPo);
			}
		} else {
			pos = new ArrayList<BpmInstSettingPo>();
			if (BeanUtils.isNotEmpty(addSettingPo)) {
				pos.add(addSettingPo);
			} else if (BeanUtils.isNotEmpty(informSettingPo)) {
				pos.add(informSettingPo);
			}
		}

		BpmInstPo instPo = bpmInstRepository.get(instId);

		// 获取流程定义xml
		String defXml = null;
		String bpmnXml = null;
		// An XML saved for the instance by an earlier change is preferred, so repeated
		// add-signatures build on each other; otherwise the deployed definition's XML is the base.
		BpmInstDefXmlPo bpmInstDefXmlPo = bpmInstDefXmlRepository.getByInstId(instId);
		if (BeanUtils.isNotEmpty(bpmInstDefXmlPo)) {
			defXml = bpmInstDefXmlPo.getDefXml();
			bpmnXml = bpmInstDefXmlPo.getBpmnXml();
		} else {
			BpmDefinePo bpmDefinePo = bpmDefineRepository.getByDefId(instPo.getProcDefId(), true);
			defXml = bpmDefinePo.getDefXml();
			bpmnXml = bpmDefinePo.getBpmnXml();
		}

		// 添加子流程变量
		Map<String, Object> vars = new HashMap<String, Object>();
		// A child instance (parent id not blank and not "0") gets a fresh subProcessKey such as
		// procDefKey + "_" + a new unique id.
		if (StringUtil.isNotBlank(instPo.getParentInstId()) && !"0".equals(instPo.getParentInstId())) {
			vars.put("subProcessKey", StringUtil.build(instPo.getProcDefKey(), "_", UniqueIdUtil.getId()));
		}
		// 处理得到新的流程图
		return BpmInstDefineXmlUtil.getNewDefXml(pos, bpmTask.getName(), ContextUtil.getCurrentUserAccount(), defXml, bpmnXml, vars);
	}

	/**
	 * 构造一个BpmInstSettingPo
	 * 
	 * @param setting
	 * @param instId
	 * @param nodeId
	 * @param isAdd
	 * @return
	 */
	public BpmInstSettingPo createSettingPo(Map<String, Object> setting, String instId, String nodeId, Boolean isAdd) {
		// Returns null for an empty map; every caller checks for null before using the setting.
		if (BeanUtils.isEmpty(setting)) {
			return null;
		}
		BpmInstSettingPo po = new BpmInstSettingPo();
		po.setInstId(instId);
		// 处理参与者信息
		String assign = MapUtil.getString(setting, "employees");
		// Employees are required; the error code tells whether the addSignature or the inform
		// setting lacked them.
		if (StringUtil.isBlank(assign)) {
			if (isAdd) {
				throw new BaseException(StateEnum.ERROR_BPMN_INSTANCE_ADDSIGNATURE_ASSIGN_NOT_NULL.getCode(), StateEnum.ERROR_BPMN_INSTANCE_ADDSIGNATURE_ASSIGN_NOT_NULL.getText());
			} else {
				throw new BaseException(StateEnum.ERROR_BPMN_INSTANCE_INFORM_ASSIGN_NOT_NULL.getCode(), StateEnum.ERROR_BPMN_INSTANCE_INFORM_ASSIGN_NOT_NULL.getText());
			}
		}
		po.setAssign(assign);

		// 节点权限
		String nodeAuth = MapUtil.getString(setting, "nodeRights");
		po.setNodeAuth(nodeAuth);
		// 操作权限
		String formAuth = MapUtil.getString(setting, "operationRights");
		po.setFormAuth(formAuth);

		// 默认会签
		String mode = MapUtil.getString(setting, "mode");
		// Mode falls back to "concurrent" when not given.
		if (StringUtil.isBlank(mode)) {
			mode = "concurrent";
		}
		po.setMode(mode);

		// 获取回调
		Boolean isCallback = MapUtil.getBoolean(setting, "isCallback");
		// Only an explicit true sets post logic to "back"; otherwise it is left unset.
		if (BeanUtils.isNotEmpty(isCallback) && isCallback) {
			po.setPostLogic("back");
		}
		po.setNodeId(nodeId);
		// 默认优先级
		Integer priority = MapUtil.getInteger(setting, "priority", 2);
		po.setPriority(Short.valueOf(priority.toString()));

		// The type string picks which kind of setting this record is.
		if (isAdd) {
			po.setType("addSignature");
		} else {
			po.setType("inform");
		}
		return po;
	}

	/**
	 * 更新流程实例定义id
	 * 
	 * @param instId
	 * @param bpmnDefId
	 * @param defId
	 */
	private void updateInstDef(String instId, String bpmnDefId, String defId) {
		// The instance is reloaded and its BPMN definition id replaced.
		BpmInstPo instPo = bpmInstRepository.get(instId);
		instPo.setBpmnDefId(bpmnDefId);
		bpmInst.update(instPo);

		// 处理任务实例
		List<BpmTaskPo> taskPos = bpmTaskRepository.findByInstId(instId);
		// Every task of the instance is repointed to the new definition.
		for (BpmTaskPo bpmTaskPo : taskPos) {
			bpmTaskPo.setBpmnDefId(bpmnDefId);
			bpmTask.update(bpmTaskPo);
		}

		// 处理流程审批
		List<BpmApprovePo> approves = bpmApproveRepository.findByInstNodeId(instId, null, null);
		for (BpmApprovePo bpmApprovePo : approves) {
			bpmApprovePo.setProcDefId(bpmnDefId);
			bpmApprove.update(bpmApprovePo);
		}

		// 处理act实例定义
		actTask.updateDefId(bpmnDefId, instPo.getBpmnInstId());
		actExecution.updateDefId(bpmnDefId, instPo.getBpmnInstId());

	}

	/**
	 * 根据实例id删除加签设置等信息
	 * 
	 * @param instIds
	 */
	public void deleteByInstIds(String[] instIds) {
		// Instance XML and reminders are removed only for instances that have at least one setting
		// record.
		for (String instId : instIds) {
			List<BpmInstSettingPo> settings = bpmInstSettingRepository.findByInstId(instId);
			if (!BeanUtils.isEmpty(settings)) {
				List<String> ids = new ArrayList<String>();
				for (BpmInstSettingPo po : settings) {
					ids.add(po.getId());
				}
				// The ids of the settings just found are passed along with the instance id.
				delete("removeByInstId", ids, instId);

				bpmInstDefXml.deleteByInstId(instId);

				bpmInstReminder.deleteByInst(instId);
			}
		}
	}

	/**
	 * 获取缓存键
	 * 
	 * @param instId
	 * @param taskId
	 * @param key
	 * @return
	 */
	public String getRedisKey(String instId, String taskId, String key) {
		// Key layout is cacheName:key:instId:taskId:currentUserId, so each user keeps a separate
		// preview per task.
		return StringUtil.build(getCacheName(), ":", key, ":", instId, ":", taskId, ":", ContextUtil.getCurrentUserId());
	}

	/**
	 * 保存设置缓存
	 * 
	 * @param xmls
	 * @param instId
	 * @param taskId
	 */
	public void saveSettingCache(Map<String, Object> xmls, String instId, String taskId) {
		// Without a task id nothing is cached, matching the empty result getSettingCache gives
		// then.
		if (StringUtil.isBlank(taskId)) {
			return;
		}
		// The definition XML is dropped before caching; saveSetting gets it back through its
		// defXml argument. The map passed in is changed as well.
		xmls.remove("addSignatureDefXml_");
		// Stored in this class's cache region with an expiry argument of 1800.
		bpmInstDefXmlRepository.getCache().set(getCacheName(), getRedisKey(instId, taskId, "addSignatureResultData_"), xmls, 1800L);
	}

	/**
	 * 获取设置缓存
	 * 
	 * @param instId
	 * @param taskId
	 * @return
	 */
	public Map<String, Object> getSettingCache(String instId, String taskId) {
		// An empty map here makes saveSetting take the rebuild path.
		if (StringUtil.isBlank(taskId)) {
			return Collections.EMPTY_MAP;
		}
		CacheObject cacheObject = bpmInstDefXmlRepository.getCache().get(getCacheName(), getRedisKey(instId, taskId, "addSignatureResultData_"));
		// The cached map is returned as stored; saveSetting adds the designed XML to it.
		return (Map<String, Object>) cacheObject.getValue();
	}

	/**
	 * 移除设置缓存
	 * 
	 * @param instId
	 * @param taskId
	 */
	public void removeSettingCache(String instId, String taskId) {
		if (StringUtil.isBlank(taskId)) {
			return;
		}
		// Evicts the same region and key that saveSettingCache wrote.
		bpmInstDefXmlRepository.getCache().evict(getCacheName(), getRedisKey(instId, taskId, "addSignatureResultData_"));
	}

}

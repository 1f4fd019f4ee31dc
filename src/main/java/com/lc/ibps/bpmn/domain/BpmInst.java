/*
 * Manages process instance records: deleting them, changing their status with operation logs,
 * setting a forbidden flag, copying them to history and reassigning their type. Deleting a
 * non-draft instance first climbs to its top instance and collects the whole instance tree. It
 * then deletes dependent rows through the other injected domain services, deletes the instance
 * rows, and clears engine execution data. Status changes find the instance through the repository,
 * write through named update statements, and log only suspend and recover transitions.
 */
package com.lc.ibps.bpmn.domain;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.bpmn.api.constant.BpmOperTypeEnum;
import com.lc.ibps.bpmn.api.constant.ProcInstStatus;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.bpmn.builder.BpmOperLogBuilder;
import com.lc.ibps.bpmn.persistence.dao.BpmInstDao;
import com.lc.ibps.bpmn.persistence.dao.BpmInstQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import com.lc.ibps.bpmn.persistence.entity.BpmOperLogPo;
import com.lc.ibps.bpmn.repository.BpmInstHisRepository;
import com.lc.ibps.bpmn.repository.BpmInstRepository;
import com.lc.ibps.bpmn.utils.BpmOperUtil;
import com.lc.ibps.bpmn.utils.BpmUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * 流程实例
 *
 */
@Service
public class BpmInst extends AbstractDomain<String, BpmInstPo> {
	private static final long serialVersionUID = 707280766242641295L;
	
	@Resource
	@Lazy
	private BpmInstDao bpmInstDao;
	@Resource
	@Lazy
	private BpmInstQueryDao bpmInstQueryDao;
	
	@Resource
	@Lazy
	private BpmInstRepository bpmInstRepository;
	@Resource
	@Lazy
	private BpmInstHisRepository bpmInstHisRepository;
	
	@Resource
	@Lazy
	private ActExecution actExecutionDomain;
	
	@Resource
	@Lazy
	private BpmApprove bpmApproveDomain;
	
	@Resource
	@Lazy
	private BpmTaskAssign bpmTaskAssignDomain;
	
	@Resource
	@Lazy
	private BpmTask bpmTaskDomain;
	
	@Resource
	@Lazy
	private BpmTaskSign bpmTaskSignDomain;
	
	@Resource
	@Lazy
	private BpmTaskChange bpmTaskChangeDomain;
	
	@Resource
	@Lazy
	private BpmInstAddNode bpmInstAddNodeDomain;
	
	@Resource
	@Lazy
	private BpmInstReminder bpmInstReminder;
	
	@Override
	protected void init() {
	}
	
	@Override
	public Class<BpmInstPo> getPoClass() {
		return BpmInstPo.class;
	}
	
	@Override
	protected IDao<String, BpmInstPo> getInternalDao() {
		return bpmInstDao;
	}

	@Override
	protected IQueryDao<String, BpmInstPo> getInternalQueryDao() {
		return bpmInstQueryDao;
	}
	
	@Override
	public String getInternalCacheName() {
		return "ibps.bpm.running";
	}
	
	/**
	 * 根据流程实例Id删除
	 * @param processInstId
	 */
	public void remove(String processInstId) {
		// A draft is deleted on its own. Any other status deletes the whole tree the id belongs
		// to, starting from its top instance.
		BpmInstPo inst=bpmInstRepository.get(processInstId);
		if(ProcInstStatus.STATUS_DRAFT.getKey().equals(inst.getStatus())){
			super.delete(processInstId);
		}else{
			//根据当前实例的id，获取是属于哪个流程
			IBpmProcInst topInstance = bpmInstRepository.getTopBpmProcInst(processInstId);
			//查找该流程下的子流程以及所有子子流程
			String topInstId = topInstance.getId();
			// This id list is used both for the cascading deletes and to look up the engine
			// instance ids below.
			List<String> instIdList = bpmInstRepository.findIdsByParentId(topInstId, true);
			//获取bpmnId
			List<String> bpmnInstList = bpmInstQueryDao.findInstIdsByIds(instIdList);
			// An empty engine id list stops the delete before any row is touched, and the error
			// carries the instance ids.
			if(BeanUtils.isEmpty(bpmnInstList)){
				throw new BaseException(StateEnum.ERROR_BPMN_INSTANCE_FAILED_TO_FIND_DATA.getCode(),String.format(StateEnum.ERROR_BPMN_INSTANCE_FAILED_TO_FIND_DATA.getText(), Arrays.toString(instIdList.toArray())), Arrays.toString(instIdList.toArray()));
			}
			// Here business rows are deleted before engine execution data; removeByIds does the
			// reverse.
			removeCascade(instIdList);
			actExecutionDomain.delByInstList(bpmnInstList);
			
			//删除顶级流程的引擎执行数据
			String topBpmnInstId = topInstance.getBpmnInstId();
			actExecutionDomain.delete(topBpmnInstId);
		}
	}
	
	/**
	 * Dependent rows from approvals, assignments, tasks, signatures, changes, added nodes and
	 * reminders are deleted before the instance rows. The instances are then deleted one by one
	 * through the base delete.
	 */
	private void removeCascade(List<String> instList) {
		bpmApproveDomain.delByInstList(instList);
		
		bpmTaskAssignDomain.delByInst(instList);
		
		bpmTaskDomain.delByInst(instList);

		bpmTaskSignDomain.delByInst(instList);

		bpmTaskChangeDomain.delByInst(instList);

		bpmInstAddNodeDomain.delByInst(instList);
		bpmInstReminder.delByInst(instList);
		
		// 删除流程实例
		for (String id : instList) {
			super.delete(id);
		}
	}
	@Override
	protected void updateInternal(BpmInstPo entity) {
		// Both branches end in the same base update, so the status test does not change what is
		// written.
		String status = entity.getStatus();
		if(ProcInstStatus.STATUS_END.getKey().equals(status) 
				|| ProcInstStatus.STATUS_MANUAL_END.getKey().equals(status)){
			super.updateInternal(entity);
		}else{
			super.updateInternal(entity);
		}
	}
	
	/**
	 * 根据bpmn流程引擎的‘流程实例id’更新流程状态
	 * @param procInstId
	 * @param status
	 * @param currUserId
	 * @param cause
	 */
	public void updateStatusByBpmnInstanceId(String procInstId, String status, String currUserId, String cause) {
		// The lookup is by engine instance id. If no record is found, the method returns with no
		// update and no log.
		BpmInstPo po = bpmInstRepository.getByInstId(procInstId);
		if(BeanUtils.isEmpty(po)){
			return;
		}
		// The record's own id is the key of the update, while the statement parameters carry the
		// engine id and the new status.
		update("updateStatusByInstanceId", po.getId(), b().a("bpmnInstId", procInstId).a("status", status).p());
		this.saveLog(status, currUserId, cause, procInstId);
	}
	
	/**
	 * 根据流程实例Id更新流程状态
	 * @param processInstanceId
	 * @param status
	 * @param currUserId
	 * @param cause
	 */
	public void updateStatusByInstanceId(String processInstanceId,
			String status, String currUserId, String cause) {
		this.updateStatusById(processInstanceId, status);
		// The log is keyed on the instance's engine id, which is read back after the status
		// update.
		this.saveLog(status, currUserId, cause, bpmInstRepository.get(processInstanceId).getBpmnInstId());
	}

	/**
	 * 根据流程实例Id更新流程状态
	 * @param id
	 * @param status
	 */
	private void updateStatusById(String id, String status) {
		BpmInstPo po = bpmInstRepository.get(id);
		if(BeanUtils.isEmpty(po)){
			return;
		}
		update("updateStatusById", id, b().a("id", id).a("status", status).p());
	}
	
	/**
	 * 根据流程实例Id更新流程状态
	 * @param instList
	 * @param status
	 * @param currUserId
	 * @param cause
	 */
	public void updateStatusByInstanceIds(List<String> instList, String status, String currUserId, String cause) {
		if(BeanUtils.isEmpty(instList)){
			return;
		}
		// Each id is updated and logged in turn, so a list of three ids gives three updates and up
		// to three log entries.
		for(String processInstanceId:instList){
			this.updateStatusById(processInstanceId, status);
			this.saveLog(status, currUserId, cause, bpmInstRepository.get(processInstanceId).getBpmnInstId());
		}
	}
	
	/**
	 * Only the suspend status (logged as SUSPEND) and the running status (logged as RECOVER)
	 * produce a log entry. Any other status, such as end, writes nothing.
	 */
	private void saveLog(String status, String currUserId, String cause, String processInstanceId){
		BpmOperTypeEnum operType=null;
		if(ProcInstStatus.STATUS_SUSPEND.getKey().equals(status)){
			operType=BpmOperTypeEnum.SUSPEND;
		}else if(ProcInstStatus.STATUS_RUNNING.getKey().equals(status)){
			operType=BpmOperTypeEnum.RECOVER;
		}
		if(null!=operType){
			this.saveInstanceLog(processInstanceId, operType, currUserId, cause);
		}
	}

	private void saveInstanceLog(String bpmnInstanceId,
			BpmOperTypeEnum operType, String curUser, String cause) {
		// The instance is looked up by engine id, so callers pass the engine id rather than the
		// record id.
		BpmInstPo instance = bpmInstRepository.getByInstId(bpmnInstanceId);
		BpmOperLogPo po = BpmOperLogBuilder.build(instance, operType, curUser);
		// With a blank cause the builder's content is kept. Otherwise it is extended, e.g. content
		// "X" with cause "timeout" gives "X(timeout)".
		if (StringUtil.isNotBlank(cause)) {
			po.setContent(StringUtil.build(po.getContent(), "(", cause, ")"));
		}
		BpmUtil.createBpmOperLog(po);
	}
	
	/**
	 * Collects primary keys in list order; an empty list gives an empty list.
	 */
	private List<String> getIds(List<BpmInstPo> list){
		List<String> ids = new ArrayList<String>();
		for(BpmInstPo po:list){
			ids.add(po.getId());
		}
		return ids;
	}
	
	/**
	 * 根据流程定义Key逻辑删除流程实例
	 * @param defKey 流程定义KEY
	 * @param isForbidden 是否禁止
	 */
	public void updForbiddenByDefKey(String defKey,Integer isForbidden){
		List<BpmInstPo> list = bpmInstRepository.findByBpmnDefKey(defKey);
		// The ids of every instance found for the key go to the named update together with the key
		// and the flag.
		update("updForbiddenByDefKey", getIds(list), b().a("isForbidden", isForbidden).a("defKey", defKey).p());
	}
	
	/**
	 * 根据流程实例ID逻辑删除流程实例
	 * @param instId 流程实例ID
	 * @param isForbidden 是否禁止
	 */
	public void updForbiddenByInstId(String instId,Integer isForbidden){
		update("updForbiddenByInstId", instId, b().a("isForbidden", isForbidden).a("id", instId).p());
	}
	
	/**
	 * 根据流程定义Key删除测试流程实例表
	 * @param defKey 流程定义KEY
	 */
	public void removeTestInstByDefKey(String defKey){
		// Only instances whose formal flag is "N" are selected. Each goes through remove, so
		// drafts are dropped alone and the others take their whole tree with them.
		List<BpmInstPo> list = bpmInstRepository.findByDefKeyFormal(defKey, "N");
		for(BpmInstPo instance:list){
			this.remove(instance.getId());
		}
	}

	/**
	 * 根据id删除流程实例。
	 * 
	 * <pre> 
	 * 1.记录操作日志；
	 * 2、删除引擎表act相关表数据；
	 * 3、删除流程实例及流程任务等相关信息
	 * </pre>
	 * 
	 * @param ids 流程实例ID。
	 */
	public void removeByIds(String[] ids) {
		// A null or empty array does nothing.
		if(BeanUtils.isEmpty(ids)){
			return;
		}
		
		for (String id : ids) {
			// 记录操作日志
			BpmOperUtil.saveInstLog(BpmOperTypeEnum.DROP_INST, ContextUtil.getCurrentUserId(), "", id);
			
			//根据当前实例的id，获取是属于哪个流程
			IBpmProcInst topInstance = bpmInstRepository.getTopBpmProcInst(id);
			//查找该流程下的子流程以及所有子子流程
			String topInstId = topInstance.getId();
			List<String> instIdList = bpmInstRepository.findIdsByParentId(topInstId, true);
			//获取bpmnId
			List<String> bpmnInstList = bpmInstRepository.findInstIdsByIds(instIdList);
			//删除运行中流程相关引擎表数据
			actExecutionDomain.delByInstList(bpmnInstList);
			
			//删除顶级流程的引擎执行数据
			String topBpmnInstId = topInstance.getBpmnInstId();
			actExecutionDomain.delete(topBpmnInstId);
			//删除实例
			removeCascade(instIdList);
			
		}

	}

	/**
	 * 根据流程实例ID复制到流程实例历史。
	 *
	 * @param procInstId
	 */
	public void createHistory(String procInstId) {
		BpmInstPo po = bpmInstRepository.get(procInstId);
		// If the instance is missing, no history is written.
		if (BeanUtils.isNotEmpty(po)) {
			bpmInstDao.createHistory(po);
		}
	}
	
	/**
	 * 根据流程定义id修改流程实例类型id
	 * @param typeId
	 * @param defIds
	 */
	public void updateTypeIdByDefId(String typeId, List<String> defIds) {
		// The ids of the matching instances go to the named update together with the new type id
		// and the definition ids.
		List<BpmInstPo> list = bpmInstRepository.findByDefId(defIds);
		List<String> ids = getIds(list);
		update("updateTypeIdByDefId", ids, b().a("typeId", typeId).a("defIds", defIds).p());
	}

	@Override
	public void delete(String id) {
		// This is a plain single-record delete, with none of the cascade that remove performs.
		super.delete(id);
	}
}

/*
 * Decides whether a user may perform an action on a process task, and throws when the user may
 * not. validatePermission first lets through missing task ids or actions, unknown tasks, a process
 * starter ending the process at a node that allows it, and super users. Any other user must
 * qualify in one of four ways: be assigned directly or through a group, be a member of an assigned
 * party, be a running transfer target, or hold task rights on the process key. That user must also
 * have a button on the task's node whose alias equals the action.
 */
package com.lc.ibps.bpmn.utils;

import com.lc.ibps.api.base.model.PartyEntity;
import com.lc.ibps.api.base.model.User;
import com.lc.ibps.base.core.exception.NotRequiredI18nException;
import com.lc.ibps.base.core.exception.PermissionException;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.I18nUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.bpmn.api.constant.ActionType;
import com.lc.ibps.bpmn.api.define.IBpmDefineReader;
import com.lc.ibps.bpmn.api.model.define.IBpmProcDefine;
import com.lc.ibps.bpmn.api.model.define.IBpmProcExtendDefine;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.bpmn.api.model.node.Button;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;
import com.lc.ibps.bpmn.api.service.BpmTaskService;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskAssignPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import com.lc.ibps.bpmn.repository.BpmAuthRepository;
import com.lc.ibps.bpmn.repository.BpmInstRepository;
import com.lc.ibps.bpmn.repository.BpmTaskAssignRepository;
import com.lc.ibps.bpmn.repository.BpmTaskChangeRepository;
import com.lc.ibps.bpmn.repository.BpmTaskRepository;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.org.api.IPartyEntityService;
import com.lc.ibps.org.api.IPartyGroupService;
import com.lc.ibps.org.api.IPartyUserService;
import com.lc.ibps.org.party.persistence.entity.DefaultPartyUserPo;
import com.lc.ibps.org.party.persistence.entity.PartyEntityPo;
import com.lc.ibps.org.party.persistence.entity.PartyUserGroupPo;
import com.lc.ibps.org.party.persistence.entity.PartyUserPo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 
 * <pre>
 * 描述：流程权限管理工具类
 * </pre>
 *
 */

public class BpmPermissionUtil {
	
	/**
	 * 验证当前人是否有 足够的权限 或资格、权利来操作这个 流程任务<br/>
	 * 如果权限足够，则不抛出异常；但如果权限不够，则抛出 PermissionException 异常
	 * 
	 * @param taskId 流程任务ID
	 * @param action 操作
	 * @param curUser 当前用户
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public static void validatePermission(String taskId, String action, String curUser) throws Exception {
		// A missing task id or action, or a task id with no stored task, returns without any
		// check, so callers get no exception in those cases.
		if(StringUtil.isEmpty(taskId) || StringUtil.isEmpty(action)){
			return;
		}
		BpmTaskRepository bpmTaskRepository=AppUtil.getBean(BpmTaskRepository.class);
		BpmTaskPo task = bpmTaskRepository.get(taskId);
		if(task==null){
			return;
		}
		//发起人在允许的节点结束流程时直接放行
		if(validatePressionPromoterStop(taskId,action,curUser,task)){
			return;
		}
		
		boolean mark = false;
		// 有权限则直接返回，无权限的时候抛出异常
		IPartyUserService partyUserService = AppUtil.getBean(IPartyUserService.class);
		// If the party service succeeds but returns no data, the logged-in context user is used
		// instead; a failed call throws with the service's state and cause.
		APIResult<PartyUserPo> userResult = partyUserService.get(curUser);
		User defaultUser = null;
		if (userResult.isSuccess()) {
			defaultUser = userResult.getData();
			if(BeanUtils.isEmpty(defaultUser)){
				defaultUser = ContextUtil.getCurrentUser();
			}
		} else {
			throw new NotRequiredI18nException(userResult.getState(), userResult.getCause());
		}
		// 超级管理员权限
		if (defaultUser.isSuper()) {
			return;
		}
		BpmTaskService bpmTaskService = AppUtil.getBean(BpmTaskService.class);
		// The task's candidates are read below through their id, type and, for parties, partyType
		// entries.
		List<Map<String, String>> users = bpmTaskService.getUserByTask( taskId);
		String userId = defaultUser.getUserId();
		IPartyGroupService partyGroupService = AppUtil.getBean(IPartyGroupService.class);
		APIResult<List<PartyUserGroupPo>> groupResult = partyGroupService.findByUserId(userId);
		List<PartyUserGroupPo> partyUserGroups = null;
		String pgId = null;
		if (groupResult.isSuccess()) {
			partyUserGroups = groupResult.getData();
			if (BeanUtils.isNotEmpty(partyUserGroups)) {
				// pgId is set when any of the user's groups is itself an executor in the task's
				// assignments; for example, with groups g1 and g2 and the task assigned to g2,
				// pgId becomes g2 and the candidate scan is skipped.
				for (PartyUserGroupPo partyUserGroupPo : partyUserGroups) {
					String pgIdTemp = partyUserGroupPo.getGroupId();
					BpmTaskAssignRepository bpmTaskAssignRepository=AppUtil.getBean(BpmTaskAssignRepository.class);
					List<BpmTaskAssignPo> bpmTaskAssignPos = bpmTaskAssignRepository.getByTask(taskId);
					for(BpmTaskAssignPo bpmTaskAssignPo:bpmTaskAssignPos){
						String bpmtId = bpmTaskAssignPo.getExecutor();
						if(StringUtil.isNotEmpty(bpmtId) && bpmtId.equals(pgIdTemp)){
							pgId = pgIdTemp;
						}
					}
				}
			}
			// Without a matching group, each candidate is checked in turn: party candidates by
			// listing that party's members and comparing user ids, the others by comparing their
			// id with the user id. The first match ends the scan, and a failed member lookup
			// throws.
			if (!StringUtil.isNotEmpty(pgId)) {
				APIResult<List<DefaultPartyUserPo>> usersResult;
				List<User> usersList;
				for (Map<String, String> user : users) {
					if ("party".equals(user.get("type"))) {
						String type = user.get("partyType");
						usersResult = partyUserService.findByParty(user.get("id"),type);
						if (usersResult.isSuccess()) {
							usersList = cast2User(usersResult.getData());
						} else {
							throw new NotRequiredI18nException(usersResult.getState(), usersResult.getCause());
						}
						if (containsUser(usersList, defaultUser)) {
							mark = true;
							break;
						}
					} else if(user.containsKey("id")&&userId.equals((user.get("id").toString()))){
						mark = true;
						break;
					}
				}
			}else{
				mark = true;
			}
			//查询任务转办的人员是否能执行任务
			BpmTaskChangeRepository bpmTaskChangeRepository = AppUtil.getBean(BpmTaskChangeRepository.class);
			// Running transfer targets qualify even when the candidate checks failed; this step
			// and the rights check below only ever set mark, never clear it.
			users = bpmTaskChangeRepository.findUserByTask(taskId,"running");
			for (Map<String, String> user : users) {
				if (user.containsKey("id") && userId.equals((user.get("id").toString()))) {
					mark = true;
					break;
				}
			}
			BpmAuthRepository bpmAuthRepository=AppUtil.getBean(BpmAuthRepository.class);
			//查询用户所拥有的act 权限
			Map<String, Object> actRightMap = bpmAuthRepository.getActRightByUserId(curUser, "task", true, false);
			String actRights =(String)actRightMap.get("authIds");
			//判断actRights 中是否包含 当前任务所在的流程键
			if(StringUtil.isNotBlank(actRights) && actRights.contains(StringUtil.build("'",task.getProcDefKey(),"'"))){
				mark = true;
			}
			// Qualifying is not enough on its own: the action must also equal the alias of a
			// button that BpmButtonUtil offers this user and their group ids on the task's node;
			// otherwise the PermissionException below is thrown with the task subject.
			if (mark) {
				//实例id
				String instId = task.getProcInstId();
				//节点id
				String nodeId = task.getNodeId();
				//任务所在节点定义
				IBpmDefineReader bpmDefineReader = AppUtil.getBean(IBpmDefineReader.class);
				IBpmNodeDefine taskNodeDef = bpmDefineReader.getNodeByInstId(instId, nodeId);
				// 取当前用户的groups
				List<PartyEntity> groups = new ArrayList<>();
				IPartyEntityService partyEntityService = AppUtil.getBean(IPartyEntityService.class);
				// Group ids come from the parties found by the user's account, and a failed lookup
				// throws.
				APIResult<List<PartyEntityPo>> entityResult = partyEntityService.findByAccount(defaultUser.getAccount());
				if (!entityResult.isSuccess()) {
					throw new NotRequiredI18nException(entityResult.getState(), entityResult.getCause());
				}
				List<PartyEntityPo> pes = entityResult.getData();
				groups.addAll(pes);
				List<String> gids = PartyUtil.partyToGroupId(groups);
				List<Button> buttons = BpmButtonUtil.getButtons(taskNodeDef, task, defaultUser.getUserId(), gids);
				for (Button button : buttons) {
					if (action.equals(button.getAlias())) {
						return ;
					}
				}
			}
			throw new PermissionException(I18nUtil.getMessage("com.lc.ibps.bpmn.utils.BpmPermissionUtil.validatePermission", task.getSubject()));
		}else{
			// A failed group lookup for the user throws here instead of going on to the candidate
			// checks.
			throw new NotRequiredI18nException(groupResult.getState(), groupResult.getCause());
		}
	}

	/**
	 * 结束流程操作时，判断任务所在节点是否允许发起人结束，且当前用户是否为流程实例的发起人
	 * @param taskId
	 * @param action
	 * @param curUser
	 * @param task
	 * @return
	 */
	private static boolean validatePressionPromoterStop(String taskId,String action,String curUser,BpmTaskPo task) {
		// Only the end-process action can take this shortcut; any other action returns false.
		if(ActionType.END_PROCESS.getKey().equals(action)){
			IBpmDefineReader bpmDefineReader = AppUtil.getBean(IBpmDefineReader.class);
			IBpmProcDefine<IBpmProcExtendDefine> procDefine = bpmDefineReader.getBpmProcDefine(task.getProcDefId());
			boolean isAllow=false;
			if(procDefine==null||procDefine.getBpmNodeDefineList()==null
					|| procDefine.getBpmNodeDefineList().size()==0){
				return false;
			}
			// The task's node is found by node id, and only the first entry of its property list
			// is read for allowPromoterStop; a null flag counts as not allowed.
			for(IBpmNodeDefine bpmNodeDefine:procDefine.getBpmNodeDefineList()){
				if(bpmNodeDefine==null||StringUtil.isBlank(bpmNodeDefine.getNodeId())) {
					continue;
				}
				if(!bpmNodeDefine.getNodeId().equals(task.getNodeId())) {
					continue;
				}
				Boolean allowPromoterStop = bpmNodeDefine.getNodePropertiesList().get(0).getAllowPromoterStop();
				if(allowPromoterStop!=null && allowPromoterStop){
					isAllow= true;
					break;
				}
			}
			if(isAllow) {
				BpmInstRepository instanceRepository =  AppUtil.getBean(BpmInstRepository.class);
				IBpmProcInst bpmProcInst =instanceRepository.getBpmInstById(task.getProcInstId());
				// The shortcut applies only when the instance exists and curUser equals the
				// instance's creator id.
				if(bpmProcInst!=null && StringUtil.isNotBlank(curUser) && curUser.equals(bpmProcInst.getCreateBy())) {
					return true;
				}
			}
		}
		return false;
	}

	/**.
	 * 是否包含指定用户作为流程的执行者的判断
	 * @param userList 流程的执行者
	 * @param defaultUser 指定用户
	 * @return  是否包含指定用户作为流程的执行者的判断
	 */
	private static boolean containsUser(List<User> userList, User defaultUser) {
		if (BeanUtils.isEmpty(userList)) {
			return false;
		}
		for (User u : userList) {
			// Users are matched by user id, so different objects for the same user still match.
			if (u.getUserId().equals(defaultUser.getUserId())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * List<DefaultPartyUserPo> 类型的用户转换成 List<User> 类型
	 * @param users 待转换的用户列表
	 * @return 转换后的用户列表
	 */
	private static List<User> cast2User(List<DefaultPartyUserPo> users) {
		// Copies the members into a List<User>; empty input gives an immutable empty list, for
		// which containsUser returns false.
		if(BeanUtils.isEmpty(users)){
			return Collections.emptyList();
		}
		List<User> res = new ArrayList<>();
		for(User user : users){
			res.add(user);
		}
		return res;
	}
}

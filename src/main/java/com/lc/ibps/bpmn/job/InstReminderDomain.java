/*
 * Runs one pass of process-instance reminders. Expired reminder records are purged, tasks awaiting
 * reminders are fetched, and each reminder rule found by instance id and node id drives two steps
 * per task. First, each current handler with no reminder record yet, whose reminder window has
 * opened and not closed, gets a message on every configured channel, and a reminder record is
 * saved. Then, at most once per task, the configured due action runs after the due time has
 * passed, and a completion record is saved. These saved records are what stop the same reminder or
 * action from repeating on later passes.
 */
package com.lc.ibps.bpmn.job;

import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.framework.id.UniqueIdUtil;
import com.lc.ibps.base.framework.validation.handler.HandlerValidationErrors;
import com.lc.ibps.base.framework.validation.handler.HandlerValidationUtil;
import com.lc.ibps.base.framework.validation.handler.IHandlerValidator;
import com.lc.ibps.base.framework.validation.handler.impl.UniqueHandlerValidation;
import com.lc.ibps.base.web.util.XssUtil;
import com.lc.ibps.bpmn.api.context.BpmnContextUtil;
import com.lc.ibps.bpmn.cmd.IbpsTaskFinishCmd;
import com.lc.ibps.bpmn.domain.BpmInstReminder;
import com.lc.ibps.bpmn.domain.BpmInstReminderRec;
import com.lc.ibps.bpmn.persistence.entity.BpmInstReminderPo;
import com.lc.ibps.bpmn.persistence.entity.BpmInstReminderRecPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import com.lc.ibps.bpmn.repository.BpmInstReminderRecRepository;
import com.lc.ibps.bpmn.repository.BpmInstReminderRepository;
import com.lc.ibps.cloud.mq.core.constants.MessageType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.mail.MessagingException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 流程实例提醒。
 *
 */
@Service
public class InstReminderDomain extends AbsDomain {
	
	private static final Logger logger;
	static {
		logger = LoggerFactory.getLogger(InstReminderDomain.class);
	}
	
	/**
	 * Looked up from the application context when the instance is built, so the context must
	 * already be running by then.
	 */
	protected BpmInstReminderRepository bpmInstReminderRepository = AppUtil.getBean(BpmInstReminderRepository.class);
	protected BpmInstReminderRecRepository bpmInstReminderRecRepository = AppUtil.getBean(BpmInstReminderRecRepository.class);
	
	protected BpmInstReminder bpmInstReminderDomain = AppUtil.getBean(BpmInstReminder.class);
	protected BpmInstReminderRec bpmInstReminderRecDomain = AppUtil.getBean(BpmInstReminderRec.class);
	
	/**
	 * Entry point for each scheduled firing; any exception goes back to the caller.
	 */
	public void execute() throws Exception {
		internalExecute();
	}
	
	/**
	 * Records are purged before tasks are read, so a deleted reminder record lets that user be
	 * reminded again. Variables are loaded once per task, while handlers are looked up again for
	 * every rule of the task.
	 */
	@SuppressWarnings("deprecation")
	private void internalExecute() throws MessagingException, Exception {
		// 清理提醒记录。。。
		bpmInstReminderRecDomain.delExpired();
		
		//获取待催办的任务
		List<BpmTaskPo> bpmTasks = bpmTaskRepository.findInstReminderTask();
		// With no tasks there is nothing to remind or expire, so the pass ends here.
		if (BeanUtils.isEmpty(bpmTasks)){
			if (logger.isDebugEnabled()) {
				logger.debug("=======================没有待催办的任务===============================");
			}
			return;
		}
		
		for (BpmTaskPo task:bpmTasks){
			List<BpmInstReminderPo> taskReminders = bpmInstReminderRepository.findByInstIdNodeId(task.getProcInstId(), task.getNodeId());
			// 没有设置催办配置
			if (BeanUtils.isEmpty(taskReminders)) continue;

			if (logger.isDebugEnabled()) {
				logger.debug("=======================任务催办：流程名【{}】/节点ID【{}】/节点名【{}】=======================",task.getProcDefName(),task.getNodeId(),task.getName());
			}

			Map<String, Object> vars = getVariables(task.getBpmnInstId());
			
			// 遍历同一个节点有多个的催办规则
			for (BpmInstReminderPo taskReminder:taskReminders){
				// 如果没有设置开始催办时间，也没有设置催办完成时间，不执行
				if (BeanUtils.isEmpty(taskReminder.getStartTime()) && 
						BeanUtils.isEmpty(taskReminder.getDueTime())) continue;
				
				// Start and due offsets are both measured from the task's creation time, so a task
				// without one is skipped for every rule.
				Date taskStartTime = task.getCreateTime();
				// 获取不到创建或者完成时间，不执行
				if (taskStartTime == null){
					if (logger.isDebugEnabled()) {
						logger.debug("=======================未获取到相对节点的创建或者完成时间==================");
					}
					continue;
				}
				
				//获取任务当前处理人
				Set<String> userIdSet = bpmTaskReminderRepository.findUserSetByTask(task);
				// Reminding runs before the due check for each rule. With several rules on one
				// node, the first rule whose due time has passed takes the task's single due
				// action, because that action is recorded per task and not per rule.
				handReminder(task,taskReminder,userIdSet,taskStartTime,vars);// 发起催办
				handlerDueTask(task,taskReminder,userIdSet, taskStartTime);// 处理到期任务
			}
		}
	}

	/**
	 * 发起催办
	 * @param task
	 * @param taskReminder
	 * @param userIdSet
	 * @param taskStartTime
	 * @param vars 
	 * @throws MessagingException
	 */
	private void handReminder(BpmTaskPo task,BpmInstReminderPo taskReminder, Set<String> userIdSet, 
			Date taskStartTime, Map<String, Object> vars) throws MessagingException {
		// 设置了开始催办时间
		boolean isSetStart = !BeanUtils.isEmpty(taskReminder.getStartTime());
		// A rule with only a due time sends no reminders, but handlerDueTask still handles it.
		if(!isSetStart) return;
		
		// 开始催办时间:分钟
		int reminderStart = taskReminder.getStartTime()*60;
		String bpmTaskId=task.getId();
		String procDefId = task.getProcDefId();
		String procInstanceId=task.getProcInstId();
		for (String userId:userIdSet){
			// Counts earlier reminder records for this task and user, so each user is reminded at
			// most once per task while the record exists.
			int reminderTimes = bpmInstReminderRecRepository.getAmountByUserTaskId(bpmTaskId,userId,REMIND);

			if (reminderTimes > 0) {// 表示已达到指定的催办次数
				if (logger.isDebugEnabled()) {
					logger.debug("=======================已达到指定的催办次数=======================");
				}
				continue;
			}

			// 判断当前时间是否小于开始催办时间
			boolean isNotBeginTime = isNotBeginTime(reminderStart,taskStartTime,taskReminder.getRelTimeType(),userId);
			if (isNotBeginTime) {
				if (logger.isDebugEnabled()) {
					logger.debug("=======================催办时间未到===============================");
				}
				continue;
			}

			// 判断当前时间是否已经过了结束催办时间（未设置到期时间则不判断）
			if (!BeanUtils.isEmpty(taskReminder.getDueTime())) {
				// Uses the same conversion as the start offset, so a due time of 3 becomes 180.
				// Once that point has passed, reminding stops for this user.
				int relCompleteTime = taskReminder.getDueTime()*60;
				boolean isCompleteDate = isCompleteDate(relCompleteTime,taskStartTime,taskReminder.getRelTimeType(),userId);
				if (isCompleteDate) {
					if (logger.isDebugEnabled()) {
						logger.debug("=======================催办时间已过期=============================");
					}
					continue;
				}
			}
			// 执行消息发送
			IHandlerValidator<UniqueHandlerValidation> uniqueHandlerValidator = null;
			try {
				String handlerKey = StringUtil.build(task.getId(), ".", userId);
				// Claims a unique key of task id and user id under the instReminder group, so
				// concurrent runs do not send the same reminder twice. If the key is already held,
				// the user is skipped, and the finally block still releases the validator.
				uniqueHandlerValidator = HandlerValidationUtil.createUniqueHandlerValidator2(handlerKey, "instReminder", null, null);
				HandlerValidationErrors errors = uniqueHandlerValidator.validate(new String[] { handlerKey });
				
				if (null != errors && errors.hasError()) {
					continue;
				}
				
				// The message is sent before the record is saved. If sending fails, the exception
				// is wrapped and ends the whole pass, no record is saved, and the user is retried
				// on the next pass.
				sendMsg(task,taskReminder,userId);
				//设置催办任务执行时间
				BpmInstReminderRecPo rec = new BpmInstReminderRecPo(UniqueIdUtil.getId(),procDefId,bpmTaskId,new Date(),userId,procInstanceId,REMIND);
				bpmInstReminderRecDomain.save(rec);
			} catch (Exception e) {
				throw new BaseException(e);
			} finally {
				HandlerValidationUtil.processAfterInvoke(uniqueHandlerValidator);
			}
		}
	}
	
	/**
	 * Sends one message to a single receiver on each channel named in the comma-separated message
	 * type. A blank type sends nothing, and repeated names collapse into one send per channel.
	 */
	private void sendMsg(BpmTaskPo task,BpmInstReminderPo taskReminder,String userId) throws MessagingException{
		String subject="催办信息";// 固定信息
		String senderId="-1";// 发送人id为系统处理
		String typesString = taskReminder.getMsgType();
		
		List<String> receivers = new ArrayList<String>();
		receivers.add(userId);
		
		if(StringUtil.isBlank(typesString)) {
			return;
		}
		String[] types = typesString.split(",");
		Set<String> typeSet = Arrays.stream(types).collect(Collectors.toSet());
		// 发送消息类型可能有多个
		
		// 钉钉
		if(typeSet.contains(MessageType.DINGTALK.value())) {
			// DingTalk, WeChat and SMS use the rule's plain-text template, while the inner message
			// and mail use the HTML template.
			String content = replaceContent(task, taskReminder.getPlainText());
			send2DingTalk(subject, content, senderId, receivers, MessageType.DINGTALK.value(), task);
		}

		// 微信
		if(typeSet.contains(MessageType.WECHAT.value())) {
			String content = replaceContent(task, taskReminder.getPlainText());
			send2Wechat(subject, content, senderId, receivers, MessageType.WECHAT.value(), task);
		}

		// 短信
		if(typeSet.contains(MessageType.SMS.value())) {
			String content = replaceContent(task, taskReminder.getPlainText());
			send2SMS(subject, content, senderId, receivers, MessageType.SMS.value(), task);
		}

		// 消息 待办事宜
		if(typeSet.contains(MessageType.INNER.value())) {
			String content = replaceContent(task, taskReminder.getHtml());
			// Escaping is undone only for non-blank content, so an empty template is passed on
			// unchanged.
			if(StringUtil.isNotBlank(content)){ //反转义
				content = XssUtil.disescapeXSS(content);
			}
			send2JMS(subject, content, senderId, receivers, MessageType.INNER.value(), task);
		}

		// 邮件
		if(typeSet.contains(MessageType.MAIL.value())) {
			String content = replaceContent(task, taskReminder.getHtml());
			if(StringUtil.isNotBlank(content)){ //反转义
				content = XssUtil.disescapeXSS(content);
			}
			send2Mail(subject, content, senderId, receivers, MessageType.MAIL.value(), task);
		}
	}
	
	
	/**
	 * 处理到期任务
	 * @param task
	 * @param taskReminder
	 * @param userIdSet
	 * @param taskStartTime
	 * @throws Exception
	 */
	private void handlerDueTask(BpmTaskPo task,BpmInstReminderPo taskReminder, Set<String> userIdSet, Date taskStartTime) throws Exception{
		// 判断是否已经执行过任务动作，同一个任务只能执行一次(没有用户身份)
		String bpmTaskId=task.getId();
		// Due actions are recorded with a null user, so this count is per task: at most one due
		// action per task across all rules and handlers.
		int reminderTimes = bpmInstReminderRecRepository.getAmountByUserTaskId(bpmTaskId,null,COMPLETE);
		if (reminderTimes > 0) {
			if (logger.isDebugEnabled()) {
				logger.debug("=======================已经执行过到期动作===============================");
			}
			return;
		}
		
		// 如果没有设置催办到期时间，不执行
		if (BeanUtils.isEmpty(taskReminder.getDueTime())) return;
		
		int dueTime = taskReminder.getDueTime()*60;
		//日历时间
		if("caltime".equals(taskReminder.getRelTimeType())){
			boolean isDue = isDueForCalTime(dueTime, taskStartTime.getTime());
			if(!isDue) return;
		}
		// 非日历时间
		else{
			if(userIdSet.size()>0){
				boolean isDue = isDueForWorkTimeUserId(dueTime, taskStartTime,userIdSet);
				if(!isDue) return;
			}else{
				boolean isDue = isDueForWorkTimeDefault(dueTime, taskStartTime);
				if(!isDue) return;
			}
		}
		
		// 执行到期动作
		IHandlerValidator<UniqueHandlerValidation> uniqueHandlerValidator = null;
		try {
			String handlerKey = task.getId();
			// Keyed on the task id alone under instReminder.complete, so only one run at a time
			// can take the due action for a task.
			uniqueHandlerValidator = HandlerValidationUtil.createUniqueHandlerValidator2(handlerKey, "instReminder.complete", null, null);
			HandlerValidationErrors errors = uniqueHandlerValidator.validate(new String[] { handlerKey });
			
			// 如果检测到上面已有返回结果
			if (null != errors && errors.hasError()) return;
			// handlerAction logs and swallows failures when finishing or ending, so the completion
			// record below is saved even if the action failed, and the action is not retried.
			handlerAction(taskReminder, task);
			
			String procDefId = task.getProcDefId();
			String procInstanceId=task.getProcInstId();
			//保存执行动作成功后记录
			BpmInstReminderRecPo rec = new BpmInstReminderRecPo(UniqueIdUtil.getId(),procDefId,bpmTaskId,new Date(),null,procInstanceId,COMPLETE);
			bpmInstReminderRecDomain.save(rec);
		} catch (Exception e) {
			throw new BaseException(e);
		} finally {
			HandlerValidationUtil.processAfterInvoke(uniqueHandlerValidator);
		}
	}
	
	/**
	 * 执行到期动作
	 * @param taskReminder
	 * @param task
	 * @throws Exception
	 */
	private void handlerAction(BpmInstReminderPo taskReminder, BpmTaskPo task) throws Exception{
		// Any value other than the four handled here does nothing, yet the caller still records
		// the action as done.
		String dueAction = taskReminder.getDueAction();
		// 无操作
		if ("no-action".equals(dueAction)) {
			if (logger.isDebugEnabled()) {
				logger.debug("无动作");
			}
		} else if ("agree".equals(dueAction) || "oppose".equals(dueAction)) {// 自动执行动作
			try {
				// agree and oppose both finish the task through the same command and differ only
				// in the action name.
				IbpsTaskFinishCmd taskFinishCmd = getCmd(task);
				taskFinishCmd.setActionName(dueAction);
				bpmTaskActionService.finishTask(taskFinishCmd);
			} catch (Exception e) {
				logger.error("{}",e.getMessage(),e);
			} finally {
				// The context is cleared in finally so that state set while finishing does not
				// carry over to the next task in this pass.
				BpmnContextUtil.cleanAll();
			}
			if (logger.isDebugEnabled()) {
				logger.debug("自动审批下一个任务");
			}
		} else if ("end-process".equals(dueAction)) {//结束流程
			try {
				this.endFlowByTask(task);
			} catch (Exception e) {
				logger.error("{}",e.getMessage(),e);
			} finally {
				BpmnContextUtil.cleanAll();
			}
			if (logger.isDebugEnabled()) {
				logger.debug("结束任务");
			}
		}
	}
	
	private void endFlowByTask(BpmTaskPo task) throws Exception{
    	// Ends the process by the task's task id with the inner type, a fixed reason saying the
    	// task was left unhandled after reminders expired, and -1 as the acting user, the same id
    	// sendMsg uses for the sender.
    	bpmTaskManagerService.endProcessByTaskIds(task.getTaskId(), "inner","催办到期未处理，自动结束流程","-1");
    }
	
}

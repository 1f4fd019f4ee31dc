package com.lc.ibps.bpmn.job;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.bpmn.api.nat.inst.NatProInstService;
import com.lc.ibps.bpmn.api.service.BpmTaskActionService;
import com.lc.ibps.bpmn.api.service.BpmTaskManagerService;
import com.lc.ibps.bpmn.cmd.IbpsTaskFinishCmd;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import com.lc.ibps.bpmn.repository.BpmTaskReminderRepository;
import com.lc.ibps.bpmn.repository.BpmTaskRepository;
import com.lc.ibps.cloud.mq.core.IMessageSender;

import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;
import javax.mail.MessagingException;

import org.springframework.context.annotation.Lazy;

/**
 * Base of the reminder domain: the repositories and services it uses, the record types, the time
 * checks (calendar time, or working time), the message channels and the system command of a due action.
 * Working time is counted on the work calendar of setting bpm.reminder.work-time (periods of a working
 * day, Monday to Friday); users have no calendar of their own, so every user counts on that one.
 */
public abstract class AbsDomain {
	/** Record type: a reminder was sent to a user. */
	protected static final Short REMIND = 1;
	/** Record type: the due action was carried out. */
	protected static final Short COMPLETE = 2;
	/** System user of the automatic actions. */
	private static final String SYSTEM_USER = "-1";

	@Resource
	@Lazy
	protected BpmTaskRepository bpmTaskRepository;
	@Resource
	@Lazy
	protected BpmTaskReminderRepository bpmTaskReminderRepository;
	@Resource
	@Lazy
	protected BpmTaskActionService bpmTaskActionService;
	@Resource
	@Lazy
	protected BpmTaskManagerService bpmTaskManagerService;
	@Resource
	@Lazy
	private NatProInstService natProInstService;
	@Resource
	@Lazy
	private IMessageSender messageSender;

	protected Map<String, Object> getVariables(String bpmnInstId) {
		return natProInstService.getVariables(bpmnInstId);
	}

	/** Now is before start + minutes. */
	protected boolean isNotBeginTime(int startMinutes, Date taskStart, String relTimeType, String userId) {
		return new Date().before(addTime(startMinutes, taskStart, relTimeType));
	}

	/** Now is at or after start + minutes. */
	protected boolean isCompleteDate(int dueMinutes, Date taskStart, String relTimeType, String userId) {
		return !isNotBeginTime(dueMinutes, taskStart, relTimeType, userId);
	}

	protected boolean isDueForCalTime(int dueMinutes, long taskStartMillis) {
		return System.currentTimeMillis() >= taskStartMillis + dueMinutes * 60000L;
	}

	protected boolean isDueForWorkTimeUserId(int dueMinutes, Date taskStart, Set<String> userIds) {
		return isDueForWorkTimeDefault(dueMinutes, taskStart);
	}

	protected boolean isDueForWorkTimeDefault(int dueMinutes, Date taskStart) {
		return !new Date().before(addWorkMinutes(taskStart, dueMinutes));
	}

	private Date addTime(int minutes, Date start, String relTimeType) {
		return "caltime".equals(relTimeType) ? new Date(start.getTime() + minutes * 60000L) : addWorkMinutes(start, minutes);
	}

	/** The moment when the given working minutes after start have passed. */
	private Date addWorkMinutes(Date start, int minutes) {
		ZoneId zone = ZoneId.systemDefault();
		LocalDateTime time = LocalDateTime.ofInstant(start.toInstant(), zone);
		Duration left = Duration.ofMinutes(minutes);
		String[] periods = AppUtil.getProperty("bpm.reminder.work-time", String.class, "09:00-12:00,13:00-18:00").split(",");
		while (true) {
			if (time.getDayOfWeek() != DayOfWeek.SATURDAY && time.getDayOfWeek() != DayOfWeek.SUNDAY) {
				for (String period : periods) {
					String[] bounds = period.trim().split("-");
					LocalDateTime from = time.toLocalDate().atTime(LocalTime.parse(bounds[0]));
					LocalDateTime to = time.toLocalDate().atTime(LocalTime.parse(bounds[1]));
					if (from.isBefore(time)) {
						from = time;
					}
					if (from.isBefore(to)) {
						Duration available = Duration.between(from, to);
						if (left.compareTo(available) <= 0) {
							return Date.from(from.plus(left).atZone(zone).toInstant());
						}
						left = left.minus(available);
					}
				}
			}
			time = time.toLocalDate().plusDays(1).atStartOfDay();
		}
	}

	/** Fills ${subject}, ${taskName} and ${procDefName} of the template from the task. */
	protected String replaceContent(BpmTaskPo task, String template) {
		if (template == null) {
			return null;
		}
		return template.replace("${subject}", String.valueOf(task.getSubject()))
				.replace("${taskName}", String.valueOf(task.getName()))
				.replace("${procDefName}", String.valueOf(task.getProcDefName()));
	}

	protected void send2DingTalk(String subject, String content, String senderId, List<String> receivers, String msgType, BpmTaskPo task) {
		messageSender.send(msgType, subject, content, senderId, receivers, task.getId());
	}

	protected void send2Wechat(String subject, String content, String senderId, List<String> receivers, String msgType, BpmTaskPo task) {
		messageSender.send(msgType, subject, content, senderId, receivers, task.getId());
	}

	protected void send2SMS(String subject, String content, String senderId, List<String> receivers, String msgType, BpmTaskPo task) {
		messageSender.send(msgType, subject, content, senderId, receivers, task.getId());
	}

	/** Inner message (to-do notice). */
	protected void send2JMS(String subject, String content, String senderId, List<String> receivers, String msgType, BpmTaskPo task) {
		messageSender.send(msgType, subject, content, senderId, receivers, task.getId());
	}

	protected void send2Mail(String subject, String content, String senderId, List<String> receivers, String msgType, BpmTaskPo task)
			throws MessagingException {
		messageSender.send(msgType, subject, content, senderId, receivers, task.getId());
	}

	/** Finish command of the task on behalf of the system; the caller sets the action. */
	protected IbpsTaskFinishCmd getCmd(BpmTaskPo task) {
		IbpsTaskFinishCmd cmd = new IbpsTaskFinishCmd();
		cmd.setTaskId(task.getId());
		cmd.setInstId(task.getProcInstId());
		cmd.setCurUser(SYSTEM_USER);
		cmd.setOpinion("催办到期，系统自动处理");
		return cmd;
	}
}

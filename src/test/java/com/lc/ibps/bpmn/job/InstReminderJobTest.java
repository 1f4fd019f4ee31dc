/*
 * Tests the instance reminder job. Each test deploys a small process, starts instances, stores a
 * reminder setting on node t1 and triggers the reminder job through Quartz. It then compares the
 * messages recorded by the sender bean and the rows left in the approval, reminder record and
 * instance tables. fire runs the job and returns only the messages on the given instances' tasks,
 * so messages from other tests or instances do not count. The first test checks that each reminder
 * and due action happens once and that records of finished tasks are removed. The second checks
 * that group members are reached, that the remind start time is honoured, and that a held per-user
 * key defers that user.
 */
package com.lc.ibps.bpmn.job;

import static com.lc.ibps.bpmn.TestProcesses.*;
import static com.lc.ibps.bpmn.service.impl.BpmIdentityServiceTest.*;
import static org.junit.Assert.assertEquals;

import com.lc.ibps.base.framework.validation.handler.HandlerValidationUtil;
import com.lc.ibps.base.framework.validation.handler.IHandlerValidator;
import com.lc.ibps.bpmn.BpmnConfiguration;
import com.lc.ibps.bpmn.TestContext;
import com.lc.ibps.bpmn.domain.BpmInstReminder;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import com.lc.ibps.cloud.mq.standin.MessageSenderStandIn;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.sql.DataSource;

import org.junit.Test;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.TriggerKey;
import org.quartz.listeners.JobListenerSupport;
import org.springframework.jdbc.core.JdbcTemplate;

/** Quartz runs the reminder job on the tasks with instance reminders. */
public class InstReminderJobTest {
	/**
	 * Shared with BpmIdentityServiceTest and used both to read results and to age task rows.
	 */
	static final JdbcTemplate JDBC = new JdbcTemplate(TestContext.bean(DataSource.class));
	/**
	 * The sender bean keeps every message it has sent, so fire slices its list from the size taken
	 * before the run.
	 */
	static final MessageSenderStandIn SENDER = TestContext.bean(MessageSenderStandIn.class);

	/** Lets Quartz run the job once and returns the messages it sent on the instances' tasks; the scheduler is left in standby. */
	static List<String> fire(BpmInstPo... insts) throws Exception {
		Scheduler scheduler = TestContext.bean(Scheduler.class);
		// Counting before the run lets fire return only the messages this run added.
		int before = SENDER.getMessages().size();
		CountDownLatch done = new CountDownLatch(1);
		// The listener counts down for any run not fired by the trigger keyed REMINDER_JOB.
		// Without this filter, a scheduled run could release the latch before the manual run.
		scheduler.getListenerManager().addJobListener(new JobListenerSupport() {
			public String getName() {
				return "instReminderTest";
			}

			public void jobWasExecuted(JobExecutionContext context, JobExecutionException e) {
				if (!context.getTrigger().getKey().equals(TriggerKey.triggerKey(BpmnConfiguration.REMINDER_JOB))) {
					done.countDown();
				}
			}
		});
		try {
			scheduler.start();
			scheduler.triggerJob(JobKey.jobKey(BpmnConfiguration.REMINDER_JOB));
			// The wait is bounded to 60 seconds, after which whatever messages exist are read.
			done.await(60, TimeUnit.SECONDS);
		} finally {
			// Standby stops further firings until the next fire call, and the listener is dropped
			// so its latch stays out of later runs; both happen in finally.
			scheduler.standby();
			scheduler.getListenerManager().removeJobListener("instReminderTest");
		}
		// Task ids come from the approval rows, which remain after a task is completed, so
		// messages on tasks the job already finished still match.
		List<String> taskIds = Arrays.stream(insts)
				.flatMap(i -> JDBC.queryForList("SELECT TASK_ID_ FROM ibps_bpm_approve WHERE PROC_INST_ID_=?", String.class, i.getId()).stream())
				.collect(Collectors.toList());
		// Each message becomes type:receivers:content, for example sms:u1:do t1 of idRem. The list
		// is sorted, so sending order does not matter.
		return SENDER.getMessages().subList(before, SENDER.getMessages().size()).stream().filter(m -> taskIds.contains(m.taskId))
				.map(m -> m.msgType + ":" + String.join(",", m.receivers) + ":" + m.content).sorted().collect(Collectors.toList());
	}

	/** Stores the instance reminder of the node: remind after and due after hours ("none" = not set). */
	static void remind(BpmInstPo inst, String node, String remind, String term, String dueAction, String msgTypes) {
		// Messages of type inner and mail carry the html template and sms carries the plain text,
		// as the expected strings show.
		Map<String, Object> content = new HashMap<>();
		content.put("msgType", msgTypes);
		content.put("plainText", "do ${taskName} of ${subject}");
		content.put("html", "<b>${taskName}</b>");
		Map<String, Object> setting = new HashMap<>();
		setting.put("remind", remind);
		setting.put("term", term);
		setting.put("dueAction", dueAction);
		setting.put("messageContent", content);
		// The node list holds just this node, so one reminder row is stored for it.
		TestContext.bean(BpmInstReminder.class).saveReminder(setting, inst.getId(), "xml", node, Arrays.asList(node));
	}

	static String rows(String sql, BpmInstPo inst) {
		// Each row becomes its value list, and the lists are sorted and joined with no separator,
		// so an empty result is "" and row order does not matter.
		return JDBC.queryForList(sql, inst.getId()).stream().map(r -> r.values().toString()).sorted().collect(Collectors.joining());
	}

	static BpmInstPo started(String key, String remind, String term, String dueAction, String msgTypes) {
		// Each instance is started by u1 with no variables.
		BpmInstPo inst = start(key, "u1", null);
		remind(inst, "t1", remind, term, dueAction, msgTypes);
		return inst;
	}

	@Test
	public void remindOnceThenDueActionOnce() throws Exception {
		// t1 has the executors u1 and u2, and t2 has u3, so a due action on t1 moves the instance
		// to t2.
		deploy("idRem", bpmn("idRem", chain("startEvent:s", "t1", "t2", "endEvent:e"), userTask("t1", "u1,u2", "", ""), userTask("t2", "u3", "", "")));
		// Remind at once, due after one hour: the first run only sends reminders by inner and sms
		// to u1 and u2.
		BpmInstPo agreed = started("idRem", "0", "1", "agree", "inner,sms");
		// No reminder and due at once: the first run opposes t1 and sends nothing.
		BpmInstPo opposed = started("idRem", "none", "0", "oppose", "inner");
		// Reminder and due both at once: only the end notice to u1 comes, and no reminder is sent.
		BpmInstPo ended = started("idRem", "0", "0", "end-process", "inner");
		// Five messages: four reminders of agreed and the single end notice of ended.
		assertEquals("[inner:u1:<b>t1</b>, inner:u1:催办到期未处理，自动结束流程, inner:u2:<b>t1</b>, sms:u1:do t1 of idRem, sms:u2:do t1 of idRem]",
				fire(agreed, opposed, ended).toString());
		String approvals = "SELECT TASK_KEY_,STATUS_,AUDITOR_ FROM ibps_bpm_approve WHERE PROC_INST_ID_=?";
		String records = "SELECT USER_ID_,REMIND_TYPE_ FROM ibps_bpm_inst_reminder_rec WHERE PROC_INST_ID_=?";
		assertEquals("[t1, pending, null]", rows(approvals, agreed));
		// Reminder type 1 is recorded per user. The due action of opposed is recorded as type 2
		// with no user.
		assertEquals("[u1, 1][u2, 1]", rows(records, agreed));
		assertEquals("[t1, oppose, -1][t2, pending, null]", rows(approvals, opposed));
		assertEquals("[null, 2]", rows(records, opposed));
		assertEquals("[t1, manualend, -1]", rows(approvals, ended));
		assertEquals("manualend", JDBC.queryForObject("SELECT STATUS_ FROM ibps_bpm_inst WHERE ID_=?", String.class, ended.getId()));
		// nothing twice; the records of the tasks gone are removed
		assertEquals("[]", fire(agreed, opposed, ended).toString());
		// The due-action records of opposed and ended are gone because their t1 tasks no longer
		// exist, while agreed keeps its records.
		assertEquals("", rows(records, opposed) + rows(records, ended));
		assertEquals("[t1, oppose, -1][t2, pending, null]", rows(approvals, opposed));
		assertEquals("[u1, 1][u2, 1]", rows(records, agreed));
		// the first task passes its due time
		JDBC.update("UPDATE ibps_bpm_task SET CREATE_TIME_=DATEADD('HOUR',-2,CREATE_TIME_) WHERE PROC_INST_ID_=?", agreed.getId());
		// Two hours back passes the one-hour term, so agree runs silently: t1 is agreed, t2 is
		// pending and a type 2 record is added.
		assertEquals("[]", fire(agreed, opposed, ended).toString());
		assertEquals("[t1, agree, -1][t2, pending, null]", rows(approvals, agreed));
		assertEquals("[null, 2][u1, 1][u2, 1]", rows(records, agreed));
	}

	/** The current users of a task (a group's active members), from the start time on, one run per user and task. */
	@Test
	public void currentUsersStartTimeAndOneRunPerKey() throws Exception {
		// t1's executor is the party org1, which reaches its members u1 and u2.
		deploy("idRem2", bpmn("idRem2", chain("startEvent:s", "t1", "endEvent:e"), userTask("t1", "", users(rule(1, "", calc("party", "or", "id", "org1"))), "")));
		// Remind after one hour, so this instance gets nothing in either run.
		BpmInstPo later = started("idRem2", "1", "none", "no-action", "mail");
		BpmInstPo group = started("idRem2", "0", "none", "no-action", "mail");
		String taskId = task(group.getId(), "t1").getId();
		// Holding the key taskId.u2 under instReminder makes the job skip u2 on this task for the
		// first run, as the expected output shows.
		IHandlerValidator<?> held = HandlerValidationUtil.createUniqueHandlerValidator2(taskId + ".u2", "instReminder", null, null);
		held.validate(new String[] { taskId + ".u2" });
		try {
			assertEquals("[mail:u1:<b>t1</b>]", fire(later, group).toString());
		} finally {
			// Released in finally, so a failed assertion does not leave the key held.
			HandlerValidationUtil.processAfterInvoke(held);
		}
		// After release only u2 is reminded, and u1 is not reminded again.
		assertEquals("[mail:u2:<b>t1</b>]", fire(later, group).toString());
	}
}

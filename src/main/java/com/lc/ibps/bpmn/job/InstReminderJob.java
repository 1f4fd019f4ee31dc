/*
 * Quartz job that runs one reminder pass on each firing by delegating to the InstReminderDomain
 * bean looked up at construction.
 */
package com.lc.ibps.bpmn.job;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.components.quartz.BaseJob;

import org.quartz.JobExecutionContext;

/**
 * 流程提醒提醒任务。
 *
 */
public class InstReminderJob  extends BaseJob {
	
	private InstReminderDomain reminderDomain = AppUtil.getBean(InstReminderDomain.class);

	@Override
	public void executeJob(JobExecutionContext context) throws Exception {
		reminderDomain.execute();
	}

}

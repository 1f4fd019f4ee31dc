package com.lc.ibps.components.quartz;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base of the scheduled jobs: Quartz calls execute, which runs the subclass's executeJob and reports
 * its failure to the scheduler.
 */
public abstract class BaseJob implements Job {
	private static final Logger logger = LoggerFactory.getLogger(BaseJob.class);

	@Override
	public void execute(JobExecutionContext context) throws JobExecutionException {
		try {
			executeJob(context);
		} catch (Exception e) {
			logger.error("Job {} failed: {}", getClass().getName(), e.getMessage(), e);
			throw new JobExecutionException(e);
		}
	}

	public abstract void executeJob(JobExecutionContext context) throws Exception;
}

/*
 * Program entry that builds the annotation context, logs its bean count and the number of deployed
 * process definitions, starts the Quartz scheduler and then blocks the main thread so the process
 * keeps running.
 */
package com.lc.ibps.bpmn;

import org.activiti.engine.ProcessEngine;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.TriggerKey;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

import com.lc.ibps.base.core.util.AppUtil;

/**
 * Starts the module: builds the Spring context from {@link BpmnConfiguration}, starts the reminder
 * schedule and runs until stopped.
 */
public class BpmnApplication {

	private static final Logger LOGGER = LoggerFactory.getLogger(BpmnApplication.class);

	/** Builds the program's context; AppUtil holds it before any bean is created. */
	public static AnnotationConfigApplicationContext createContext() {
		AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext();
		// Set before refresh so code running while beans are created can already reach the context
		// through AppUtil.
		AppUtil.setApplicationContext(context);
		context.register(BpmnConfiguration.class);
		context.refresh();
		return context;
	}

	public static void main(String[] args) throws SchedulerException, InterruptedException {
		AnnotationConfigApplicationContext context = createContext();
		// On JVM exit the context closes, running the destroy methods that close the engine,
		// scheduler, cache channel and pool.
		context.registerShutdownHook();
		LOGGER.info("Context started with {} beans", context.getBeanDefinitionCount());
		ProcessEngine engine = context.getBean(ProcessEngine.class);
		LOGGER.info("Process engine '{}' ready, {} deployed definitions", engine.getName(),
				engine.getRepositoryService().createProcessDefinitionQuery().count());
		Scheduler scheduler = context.getBean(Scheduler.class);
		scheduler.start();
		// The trigger carries the job's name in the default group, so the same key finds it.
		LOGGER.info("Reminder job scheduled, next run at {}",
				scheduler.getTrigger(TriggerKey.triggerKey(BpmnConfiguration.REMINDER_JOB)).getNextFireTime());
		// Waits for its own thread, which never ends, so main returns only when the process is
		// stopped.
		Thread.currentThread().join();
	}
}

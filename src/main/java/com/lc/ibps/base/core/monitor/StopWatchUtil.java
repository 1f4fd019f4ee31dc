/*
 * Times the steps of a piece of work on the current thread, using Spring StopWatch instances kept
 * per thread and per id. initAndStartLocal creates a watch and starts its first task.
 * stopAndStartNewLocal closes the running task and opens the next one. stopAndPrintLocal removes
 * the watch and logs the collected timings at the level chosen at init.
 */
package com.lc.ibps.base.core.monitor;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.event.Level;
import org.springframework.util.StopWatch;

/**
 * Named stop watches per thread: time the tasks of a step and log the timings at a chosen level.
 */
public class StopWatchUtil {
	private static final Logger logger = LoggerFactory.getLogger(StopWatchUtil.class);
	private static final ThreadLocal<Map<String, StopWatch>> WATCHES = ThreadLocal.withInitial(HashMap::new);
	private static final ThreadLocal<Map<String, Level>> LEVELS = ThreadLocal.withInitial(HashMap::new);

	public static void initAndStartLocal(String id, Level level, String step, String task) {
		// A second init with the same id replaces the earlier watch, and its timings are lost.
		StopWatch watch = new StopWatch(id);
		WATCHES.get().put(id, watch);
		LEVELS.get().put(id, level);
		watch.start(step + "." + task);
	}

	public static void stopAndStartNewLocal(String id, String step, String task) {
		StopWatch watch = WATCHES.get().get(id);
		// An unknown id is ignored, so the calls are harmless when no watch was initialized.
		if (watch == null) {
			return;
		}
		// StopWatch.start throws if a task is still running, so the current task must be stopped
		// first.
		if (watch.isRunning()) {
			watch.stop();
		}
		watch.start(step + "." + task);
	}

	public static void stopAndPrintLocal(String id, String step) {
		// Both entries are removed before logging, so a later init of the same id on this thread
		// starts clean.
		StopWatch watch = WATCHES.get().remove(id);
		Level level = LEVELS.get().remove(id);
		if (watch == null) {
			return;
		}
		if (watch.isRunning()) {
			watch.stop();
		}
		String text = step + " " + watch.prettyPrint();
		// A missing level falls back to DEBUG.
		switch (level == null ? Level.DEBUG : level) {
		case ERROR: logger.error(text); break;
		case WARN: logger.warn(text); break;
		case INFO: logger.info(text); break;
		case TRACE: logger.trace(text); break;
		default: logger.debug(text);
		}
	}
}

package com.lc.ibps.base.core.util;

import org.springframework.context.ApplicationContext;

/**
 * Holds the application context (set by the start before refresh) for static bean and setting lookups.
 */
public class AppUtil {
	private static ApplicationContext context;

	public static void setApplicationContext(ApplicationContext applicationContext) {
		context = applicationContext;
	}

	public static ApplicationContext getApplicationContext() {
		return context;
	}

	public static <T> T getBean(Class<T> type) {
		return context.getBean(type);
	}

	/** Bean by name, null when there is none. */
	public static Object getBean(String name) {
		return context.containsBean(name) ? context.getBean(name) : null;
	}

	public static <T> T getProperty(String key, Class<T> type, T def) {
		return context.getEnvironment().getProperty(key, type, def);
	}
}

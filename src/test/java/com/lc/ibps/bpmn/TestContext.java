package com.lc.ibps.bpmn;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/** The program's own context, built once for all tests of the JVM. */
public final class TestContext {

	private static AnnotationConfigApplicationContext context;

	private TestContext() {
	}

	public static synchronized AnnotationConfigApplicationContext get() {
		if (context == null) {
			context = BpmnApplication.createContext();
		}
		return context;
	}

	public static <T> T bean(Class<T> type) {
		return get().getBean(type);
	}
}

package com.lc.ibps.bpmn.utils;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.bpmn.api.cmd.ActionCmd;

import groovy.lang.Binding;
import groovy.lang.GroovyShell;

/**
 * Runs the pre and post handlers of nodes and definitions, written "beanName.methodName".
 */
public class HandlerUtil {

	/** Runs the handler as Groovy, "beanName.methodName(cmd)": names other than cmd are the application's beans. */
	public static void invokeHandler(ActionCmd cmd, String handler) throws Exception {
		Binding binding = new Binding() {
			@Override
			public Object getVariable(String name) {
				return hasVariable(name) ? super.getVariable(name) : AppUtil.getBean(name);
			}
		};
		binding.setVariable("cmd", cmd);
		new GroovyShell(binding).evaluate(handler + "(cmd)");
	}
}

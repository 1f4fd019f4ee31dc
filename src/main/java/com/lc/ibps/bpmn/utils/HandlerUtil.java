package com.lc.ibps.bpmn.utils;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.bpmn.api.cmd.ActionCmd;

import java.lang.reflect.Method;

/**
 * Runs the pre and post handlers of nodes and definitions, written "beanName.methodName".
 */
public class HandlerUtil {

	/** Calls the bean's public one-argument method of that name with the command. */
	public static void invokeHandler(ActionCmd cmd, String handler) throws Exception {
		int dot = handler.lastIndexOf('.');
		String beanName = handler.substring(0, dot);
		String methodName = handler.substring(dot + 1);
		Object bean = AppUtil.getBean(beanName);
		if (bean == null) {
			throw new NoSuchMethodException("No bean " + beanName + " for the handler " + handler);
		}
		for (Method method : bean.getClass().getMethods()) {
			if (method.getName().equals(methodName) && method.getParameterCount() == 1
					&& method.getParameterTypes()[0].isInstance(cmd)) {
				method.invoke(bean, cmd);
				return;
			}
		}
		throw new NoSuchMethodException("No method " + methodName + "(ActionCmd) on " + beanName);
	}
}

package com.lc.ibps.base.core.util;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.PropertyAccessorFactory;
import org.springframework.util.ReflectionUtils;

/**
 * Emptiness tests and reflective bean helpers.
 */
public class BeanUtils {
	private static final Logger logger = LoggerFactory.getLogger(BeanUtils.class);

	/** True for null, "", an empty collection, map or array. */
	public static boolean isEmpty(Object o) {
		if (o == null) {
			return true;
		}
		if (o instanceof String) {
			return ((String) o).length() == 0;
		}
		if (o instanceof Collection) {
			return ((Collection<?>) o).isEmpty();
		}
		if (o instanceof Map) {
			return ((Map<?, ?>) o).isEmpty();
		}
		return o.getClass().isArray() && Array.getLength(o) == 0;
	}

	public static boolean isNotEmpty(Object o) {
		return !isEmpty(o);
	}

	public static boolean isInherit(Class<?> c, Class<?> parent) {
		return parent.isAssignableFrom(c);
	}

	/** Sets a bean property by name, converting the value (e.g. String to boolean, int or enum); unknown names are skipped. */
	public static void setProperty(Object bean, String name, Object value) {
		BeanWrapper wrapper = PropertyAccessorFactory.forBeanPropertyAccess(bean);
		if (!wrapper.isWritableProperty(name)) {
			logger.debug("{} has no writable property {}", bean.getClass().getName(), name);
			return;
		}
		wrapper.setPropertyValue(name, value);
	}

	/** Shallow copy: a new object of the same class with the same field values. */
	public static Object cloneBean(Object bean) {
		if (bean == null) {
			return null;
		}
		Object copy = org.springframework.beans.BeanUtils.instantiateClass(bean.getClass());
		ReflectionUtils.shallowCopyFieldState(bean, copy);
		return copy;
	}
}

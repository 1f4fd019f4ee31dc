package com.lc.ibps.base.core.util;

import java.util.Map;

import org.springframework.core.convert.support.DefaultConversionService;

/**
 * Null-safe, converting reads from maps.
 */
public class MapUtil {
	/** Value converted to cls (raw when cls is null); def when the map, key or value is absent. */
	@SuppressWarnings("unchecked")
	public static <T> T get(Map<?, ?> map, String key, Class<T> cls, T def) {
		Object v = get(map, key);
		if (v == null) {
			return def;
		}
		if (cls == null) {
			return (T) v;
		}
		T t = DefaultConversionService.getSharedInstance().convert(v, cls);
		return t == null ? def : t;
	}

	public static Object get(Map<?, ?> map, String key) {
		return map == null ? null : map.get(key);
	}

	public static String getString(Map<?, ?> map, String key) {
		return get(map, key, String.class, null);
	}

	public static String getString(Map<?, ?> map, String key, String def) {
		return get(map, key, String.class, def);
	}

	public static Boolean getBoolean(Map<?, ?> map, String key) {
		return get(map, key, Boolean.class, null);
	}

	public static Integer getInteger(Map<?, ?> map, String key, int def) {
		return get(map, key, Integer.class, def);
	}
}

/*
 * Converts between JSON text and Java objects through one shared Jackson ObjectMapper that ignores
 * unknown properties. Parse failures are wrapped in BaseException, except in isJsonObject and in
 * the nested expansion, where they yield false or keep the original string. toMapRecursion parses
 * to a map and then walks it, replacing string values that hold object or array text with parsed
 * structures.
 */
package com.lc.ibps.base.core.util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.lc.ibps.base.core.exception.BaseException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * JSON conversions over one shared Jackson mapper (unknown properties are ignored).
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class JacksonUtil {
	// Configured once at class load and then only read, so all threads can share it.
	private static final ObjectMapper MAPPER = new ObjectMapper()
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	private static <T> T read(String json, Class<T> type) {
		try {
			return MAPPER.readValue(json, type);
		} catch (JsonProcessingException e) {
			throw new BaseException(e);
		}
	}

	public static List<Map> getDTOList(String json) {
		return getDTOList(json, Map.class);
	}

	/** JSON array to a list of T; empty list for blank input. */
	public static <T> List<T> getDTOList(String json, Class<T> type) {
		// Null or whitespace-only input yields a new empty list instead of a parse error.
		if (json == null || json.trim().isEmpty()) {
			return new ArrayList<T>();
		}
		try {
			return MAPPER.readValue(json, MAPPER.getTypeFactory().constructCollectionType(List.class, type));
		} catch (JsonProcessingException e) {
			throw new BaseException(e);
		}
	}

	public static boolean isEmpty(Object o) {
		return BeanUtils.isEmpty(o);
	}

	/** True only for parseable object text. */
	public static boolean isJsonObject(String json) {
		// The prefix check rejects arrays and scalars without parsing; for example "[1]" returns
		// false.
		if (json == null || !json.trim().startsWith("{")) {
			return false;
		}
		try {
			return MAPPER.readTree(json).isObject();
		} catch (JsonProcessingException e) {
			return false;
		}
	}

	public static Map<String, Object> toMap(String json) {
		return read(json, LinkedHashMap.class);
	}

	/** Deep parse: string values holding JSON object or array text become nested maps and lists. */
	public static Map<String, Object> toMapRecursion(String json) {
		return (Map<String, Object>) expand(toMap(json));
	}

	private static Object expand(Object value) {
		// Maps and lists are changed in place; only a replaced string value comes back as a new
		// object.
		if (value instanceof Map) {
			((Map<String, Object>) value).replaceAll((k, v) -> expand(v));
		} else if (value instanceof List) {
			((List<Object>) value).replaceAll(JacksonUtil::expand);
		} else if (value instanceof String) {
			String s = ((String) value).trim();
			// Trimmed text must both start and end with matching braces or brackets; "{x" stays a
			// string.
			if ((s.startsWith("{") && s.endsWith("}")) || (s.startsWith("[") && s.endsWith("]"))) {
				try {
					// The parsed value is expanded again, so JSON nested as text inside text is
					// also unpacked.
					return expand(MAPPER.readValue(s, Object.class));
				} catch (JsonProcessingException e) {
					// Unparsable bracketed text is kept as the original, untrimmed string.
					return value;
				}
			}
		}
		return value;
	}

	public static String toJsonString(Object o) {
		try {
			return MAPPER.writeValueAsString(o);
		} catch (JsonProcessingException e) {
			throw new BaseException(e);
		}
	}

	public static <T> T getDTO(String json, Class<T> type) {
		return read(json, type);
	}

	public static <T> T getDTO(Map<?, ?> map, Class<T> type) {
		// Maps straight to the type without text in between, with unknown keys ignored as in read.
		return MAPPER.convertValue(map, type);
	}
}

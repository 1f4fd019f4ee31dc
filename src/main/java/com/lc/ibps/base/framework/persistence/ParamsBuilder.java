/*
 * Collects named statement parameters through chained a(key, value) calls; p() returns that same
 * map, where a repeated key keeps its last value.
 */
package com.lc.ibps.base.framework.persistence;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the parameter map of a statement.
 */
public class ParamsBuilder {
	private final Map<String, Object> params = new HashMap<String, Object>();

	public ParamsBuilder a(String key, Object value) {
		params.put(key, value);
		return this;
	}

	public Map<String, Object> p() {
		return params;
	}
}

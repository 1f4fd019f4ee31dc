package com.lc.ibps.components.querybuilder.model.result;

import com.itfsw.query.builder.support.model.result.AbstractResult;

/** A compiled rule group: a script boolean expression, empty when the group has no rules. */
public class ScriptQueryResult extends AbstractResult {

	private final String query;

	public ScriptQueryResult(String query, String queryJson) {
		this.query = query;
		this.queryJson = queryJson;
	}

	@Override
	public String getQuery() {
		return query;
	}

	@Override
	public String toString() {
		return query;
	}
}

package com.lc.ibps.api.base.query;

/**
 * Comparison operators of a query filter.
 */
public enum QueryOP {
	EQUAL("="),
	IN("IN");

	private final String op;

	QueryOP(String op) {
		this.op = op;
	}

	public String op() {
		return op;
	}
}

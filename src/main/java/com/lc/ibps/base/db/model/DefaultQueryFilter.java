/*
 * Builds query parameters for mapped SQL. Each added condition binds its values under generated
 * names __f<i> in the same map that holds the plain parameters, and getParams joins the conditions
 * with AND into "whereSql". Paging is kept separately.
 */
package com.lc.ibps.base.db.model;

import com.lc.ibps.api.base.page.Page;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.api.base.query.QueryOP;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Query filter: named parameters plus conditions rendered as "whereSql" with #{__f<i>} placeholders
 * whose values are in the same parameter map.
 */
public class DefaultQueryFilter implements QueryFilter {
	private final Map<String, Object> params = new HashMap<String, Object>();
	private final List<String> conditions = new ArrayList<String>();
	private Page page;

	@Override
	public void addParamsFilter(String name, Object value) {
		params.put(name, value);
	}

	public void addFilterWithRealValue(String column, Object value, Object realValue, QueryOP op) {
		// The index comes from the number of conditions so far, so the first condition uses __f0
		// and the second __f1, keeping the names unique.
		String name = "__f" + conditions.size();
		if (op == QueryOP.IN) {
			List<String> marks = new ArrayList<String>();
			// Only arrays are expanded. Any other value, or an empty array, gives n = 0 and the
			// condition "1=0", which matches no row. Example: column id with {"a","b"} as the
			// first condition binds __f0_0 and __f0_1 and adds "id IN (#{__f0_0},#{__f0_1})".
			int n = realValue.getClass().isArray() ? Array.getLength(realValue) : 0;
			for (int i = 0; i < n; i++) {
				params.put(name + "_" + i, Array.get(realValue, i));
				marks.add("#{" + name + "_" + i + "}");
			}
			conditions.add(n == 0 ? "1=0" : column + " IN (" + String.join(",", marks) + ")");
		} else {
			params.put(name, realValue);
			conditions.add(column + " " + op.op() + " #{" + name + "}");
		}
	}

	@Override
	public Map<String, Object> getParams() {
		// whereSql is rebuilt on each call, null when there is no condition. The live map is
		// returned, so a caller's changes stay in the filter.
		params.put("whereSql", conditions.isEmpty() ? null : String.join(" AND ", conditions));
		return params;
	}

	@Override
	public Page getPage() {
		return page;
	}

	@Override
	public void setPage(Page page) {
		this.page = page;
	}

	@Override
	public void setPageLimitOne() {
		// Page 1 with limit 1 gives start index 0 and a single row.
		this.page = new Page(1, 1);
	}
}

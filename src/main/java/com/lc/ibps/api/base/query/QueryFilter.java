package com.lc.ibps.api.base.query;

import com.lc.ibps.api.base.page.Page;

import java.util.Map;

/**
 * Filter of a query: statement parameters, WHERE conditions and paging.
 */
public interface QueryFilter {
	void addParamsFilter(String name, Object value);

	/** Parameters of the statement, with whereSql and orderBySql. */
	Map<String, Object> getParams();

	Page getPage();

	void setPage(Page page);

	void setPageLimitOne();
}

package com.lc.ibps.api.base.page;

import java.io.Serializable;

/**
 * Paging model: page number (from 1), page size and, once counted, the total of rows.
 */
public class Page implements Serializable {
	private static final long serialVersionUID = 1L;

	private int pageNo;
	private int limit;
	private Integer totalCount;

	public Page(int pageNo, int limit) {
		this.pageNo = pageNo;
		this.limit = limit;
	}

	public int getPageNo() {
		return pageNo;
	}

	public int getLimit() {
		return limit;
	}

	public int getStartIndex() {
		return (pageNo - 1) * limit;
	}

	public Integer getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(Integer totalCount) {
		this.totalCount = totalCount;
	}
}

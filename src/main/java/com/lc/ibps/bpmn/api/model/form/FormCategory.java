/*
 * get looks for an exact, case-sensitive key match, so "urlLoad" gives URL_LOAD, while "urlload"
 * or null gives null.
 */
package com.lc.ibps.bpmn.api.model.form;

/**
 * 表单类别：平台内部表单或URL表单。
 */
public enum FormCategory {
	INNER("inner"), URL_LOAD("urlLoad");

	private final String key;

	FormCategory(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}

	public static FormCategory get(String key) {
		for (FormCategory category : values()) {
			if (category.key.equals(key)) {
				return category;
			}
		}
		return null;
	}
}

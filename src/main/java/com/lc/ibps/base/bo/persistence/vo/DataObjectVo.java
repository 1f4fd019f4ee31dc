package com.lc.ibps.base.bo.persistence.vo;

/**
 * Request to build a data object of a business object from JSON.
 */
public class DataObjectVo {
	private final String boKey;
	private final int version;
	private final String json;

	public DataObjectVo(String boKey, int version, String json) {
		this.boKey = boKey;
		this.version = version;
		this.json = json;
	}

	public String getBoKey() {
		return boKey;
	}

	public int getVersion() {
		return version;
	}

	public String getJson() {
		return json;
	}
}

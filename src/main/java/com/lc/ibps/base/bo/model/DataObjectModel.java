/*
 * Holds one business-object record as an ordered map of attribute values, with the definition it
 * belongs to and the context of a save (user, tenant, IP, page version, form options and modes).
 * The map is the single state: get and set work on it one key at a time, while getData and setData
 * turn the whole map into JSON text and back through JacksonUtil.
 */
package com.lc.ibps.base.bo.model;

import com.lc.ibps.base.bo.persistence.entity.BoDefPo;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.string.StringUtil;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Data of one business object: its definition, the values by attribute code (read and written as
 * JSON through getData/setData) and the context of a save.
 */
public class DataObjectModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private BoDefPo boDef;
	/**
	 * A LinkedHashMap keeps keys in insertion order, so getData writes attributes in the order
	 * they were set or parsed.
	 */
	private Map<String, Object> values = new LinkedHashMap<>();
	/** Incoming JSON to merge into the values. */
	private String newData;
	private String curUserId;
	private String tenantId;
	private String optIp;
	private Integer pageVersion;
	private String formOptions;
	private boolean skipFormValidation;
	private String saveMode;
	private String operationMode;

	/**
	 * Serializes the whole map; an empty map gives "{}".
	 */
	public String getData() {
		return JacksonUtil.toJsonString(values);
	}

	/**
	 * Replaces the map rather than merging into it: null or blank text leaves an empty map,
	 * otherwise the parsed entries are copied into a new LinkedHashMap. For example,
	 * setData("{\"a\":1}") after set("b", 2) leaves only "a".
	 */
	public void setData(String data) {
		values = StringUtil.isBlank(data) ? new LinkedHashMap<>() : new LinkedHashMap<>(JacksonUtil.toMap(data));
	}

	/**
	 * Returns null both for an absent key and for a key stored with a null value.
	 */
	public Object get(String key) {
		return values.get(key);
	}

	/**
	 * Overwrites an existing key in place, keeping its original position in the order.
	 */
	public void set(String key, Object value) {
		values.put(key, value);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public BoDefPo getBoDef() {
		return boDef;
	}

	public void setBoDef(BoDefPo boDef) {
		this.boDef = boDef;
	}

	public String getNewData() {
		return newData;
	}

	public void setNewData(String newData) {
		this.newData = newData;
	}

	public String getCurUserId() {
		return curUserId;
	}

	public void setCurUserId(String curUserId) {
		this.curUserId = curUserId;
	}

	public String getTenantId() {
		return tenantId;
	}

	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}

	public String getOptIp() {
		return optIp;
	}

	public void setOptIp(String optIp) {
		this.optIp = optIp;
	}

	public Integer getPageVersion() {
		return pageVersion;
	}

	public void setPageVersion(Integer pageVersion) {
		this.pageVersion = pageVersion;
	}

	public String getFormOptions() {
		return formOptions;
	}

	public void setFormOptions(String formOptions) {
		this.formOptions = formOptions;
	}

	public boolean isSkipFormValidation() {
		return skipFormValidation;
	}

	public void setSkipFormValidation(boolean skipFormValidation) {
		this.skipFormValidation = skipFormValidation;
	}

	public String getSaveMode() {
		return saveMode;
	}

	public void setSaveMode(String saveMode) {
		this.saveMode = saveMode;
	}

	public String getOperationMode() {
		return operationMode;
	}

	public void setOperationMode(String operationMode) {
		this.operationMode = operationMode;
	}
}

/*
 * Jackson passes every JSON property without a matching bean property to set, and getSettings
 * writes the map entries back as top-level properties, so the object reads and writes as flat
 * JSON.
 */
package com.lc.ibps.bpmn.persistence.entity;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.lc.ibps.base.framework.persistence.entity.AbstractPo;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Supervise setting of a reminder, kept as the designer sends it.
 */
public class BpmTaskSupervisePo extends AbstractPo<String> {
	private static final long serialVersionUID = 1L;

	/**
	 * LinkedHashMap keeps keys in first-set order; setting a key again replaces its value but
	 * keeps its place.
	 */
	private Map<String, Object> settings = new LinkedHashMap<String, Object>();

	@JsonAnyGetter
	public Map<String, Object> getSettings() { return settings; }

	@JsonAnySetter
	public void set(String name, Object value) { settings.put(name, value); }
}

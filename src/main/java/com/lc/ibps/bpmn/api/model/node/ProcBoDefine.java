/*
 * Business object that a process binds to: its key, an int version that reads 0 until set, and a
 * save type string, all stored as given.
 */
package com.lc.ibps.bpmn.api.model.node;

import java.io.Serializable;

/**
 * 流程绑定的业务对象（bpm:boDefine key= version= saveType=）。
 */
public class ProcBoDefine implements Serializable {
	private static final long serialVersionUID = 1L;

	private String key;
	private int version;
	private String saveType;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public String getSaveType() {
		return saveType;
	}

	public void setSaveType(String saveType) {
		this.saveType = saveType;
	}
}

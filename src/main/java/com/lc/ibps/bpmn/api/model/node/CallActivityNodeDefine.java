/*
 * Call activity node that starts another process named by flowKey. It adds a parallel flag, a
 * multi-instance flag and a free-form setting string to BaseNodeDefine, and only stores these
 * values.
 */
package com.lc.ibps.bpmn.api.model.node;

/**
 * 外部子流程（调用活动）节点。
 */
public class CallActivityNodeDefine extends BaseNodeDefine {
	private static final long serialVersionUID = 1L;

	private String flowKey;
	private boolean parallel;
	private String setting;
	private boolean supportMuliInstance;

	public String getFlowKey() {
		return flowKey;
	}

	public void setFlowKey(String flowKey) {
		this.flowKey = flowKey;
	}

	public boolean isParallel() {
		return parallel;
	}

	public void setParallel(boolean parallel) {
		this.parallel = parallel;
	}

	public String getSetting() {
		return setting;
	}

	public void setSetting(String setting) {
		this.setting = setting;
	}

	/**
	 * Getter without an is or get prefix; returns false until setSupportMuliInstance is called,
	 * the primitive default.
	 */
	public boolean supportMuliInstance() {
		return supportMuliInstance;
	}

	public void setSupportMuliInstance(boolean supportMuliInstance) {
		this.supportMuliInstance = supportMuliInstance;
	}
}

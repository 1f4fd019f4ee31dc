package com.lc.ibps.bpmn.api.model.inst;

/**
 * A process instance of the module.
 */
public interface IBpmProcInst {

	String getId();

	String getBpmnInstId();

	/** Parent instance id, "0" or empty at the top. */
	String getParentInstId();

	String getProcDefId();

	String getProcDefKey();

	String getStatus();

	String getCreateBy();
}

package com.lc.ibps.bpmn.api.model.task;

/**
 * A task of the module.
 */
public interface IBpmTask {

	String getId();

	/** Engine task id. */
	String getTaskId();

	String getNodeId();

	String getName();

	String getProcInstId();

	String getBpmnInstId();

	String getProcDefId();

	/** Owner, "0" or empty for none. */
	String getOwnerId();
}

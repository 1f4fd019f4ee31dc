package com.lc.ibps.bpmn.api.cmd;

import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;

import java.util.List;
import java.util.Map;

/**
 * Command of one engine call (start, finish a task …); kept per instance in BpmnContextUtil while it runs.
 */
public interface ActionCmd {

	String getInstId();

	String getBusinessKey();

	/** Jump target chosen for the task being finished, blank for the normal flow. */
	String getDestination();

	/** Values handed between the steps of the call, never stored. */
	Map<String, Object> getTransitVars();

	Object getTransitVars(String key);

	void addTransitVars(String key, Object value);

	/** Executors the caller chose, by node id. */
	Map<String, List<BpmIdentity>> getBpmIdentities();
}

package com.lc.ibps.bpmn.api.nat.inst;

import java.util.Map;

/**
 * The engine's process instances.
 */
public interface NatProInstService {

	Map<String, Object> getVariables(String bpmnInstId);

	/** Variables of a running or finished process instance, from the history. */
	Map<String, Object> getHisVariables(String bpmnInstId);
}

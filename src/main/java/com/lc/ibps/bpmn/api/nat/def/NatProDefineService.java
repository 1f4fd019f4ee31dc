package com.lc.ibps.bpmn.api.nat.def;

import java.io.UnsupportedEncodingException;

/**
 * The engine's process definitions.
 */
public interface NatProDefineService {

	/** Deploys the BPMN XML and returns the deployment id. */
	String deploy(String category, String name, String bpmnXml) throws UnsupportedEncodingException;

	String getProcessDefinitionIdByDeployId(String deployId);
}

/*
 * Deploys a minimal BPMN process (start event, user task, end event) through the program's
 * NatProDefineService. It then checks that Activiti's RepositoryService returns the resulting
 * definition.
 */
package com.lc.ibps.bpmn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.activiti.engine.RepositoryService;
import org.activiti.engine.repository.ProcessDefinition;
import org.junit.Test;

import com.lc.ibps.bpmn.api.nat.def.NatProDefineService;

public class BpmnStartTest {

	/**
	 * The process id startTest becomes the definition key asserted below.
	 */
	private static final String BPMN = "<definitions xmlns=\"http://www.omg.org/spec/BPMN/20100524/MODEL\""
			+ " targetNamespace=\"http://www.activiti.org/test\"><process id=\"startTest\" name=\"start test\" isExecutable=\"true\">"
			+ "<startEvent id=\"s\"/><userTask id=\"t\" name=\"task\"/><endEvent id=\"e\"/>"
			+ "<sequenceFlow id=\"f1\" sourceRef=\"s\" targetRef=\"t\"/><sequenceFlow id=\"f2\" sourceRef=\"t\" targetRef=\"e\"/>"
			+ "</process></definitions>";

	@Test
	public void deploysThroughTheProgramsOwnConfiguration() throws Exception {
		NatProDefineService natProDefineService = TestContext.bean(NatProDefineService.class);
		String deployId = natProDefineService.deploy("", "start test", BPMN);
		// The deployment id is mapped back to a definition id, which is then looked up directly in
		// the engine.
		String bpmnDefId = natProDefineService.getProcessDefinitionIdByDeployId(deployId);

		ProcessDefinition def = TestContext.bean(RepositoryService.class).getProcessDefinition(bpmnDefId);
		assertNotNull(def);
		assertEquals("startTest", def.getKey());
		// Matching both key and deployment id shows the definition comes from this deployment and
		// not from an earlier one with the same key.
		assertEquals(deployId, def.getDeploymentId());
	}
}

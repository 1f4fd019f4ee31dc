/*
 * Thin wrapper over the Activiti RepositoryService: it deploys BPMN XML held in a string and maps
 * a deployment id back to its process definition id.
 */
package com.lc.ibps.bpmn.service.impl;

import com.lc.ibps.bpmn.api.nat.def.NatProDefineService;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;

import javax.annotation.Resource;

import org.activiti.engine.RepositoryService;
import org.springframework.stereotype.Service;

@Service
public class NatProDefineServiceImpl implements NatProDefineService {

	@Resource
	private RepositoryService repositoryService;

	@Override
	public String deploy(String category, String name, String bpmnXml) throws UnsupportedEncodingException {
		// The XML is encoded as UTF-8 and added under a .bpmn20.xml name, which Activiti needs in
		// order to parse it as a process. The deployment id is returned, not the definition id.
		return repositoryService.createDeployment().category(category).name(name)
				.addInputStream("process.bpmn20.xml", new ByteArrayInputStream(bpmnXml.getBytes("UTF-8"))).deploy().getId();
	}

	@Override
	public String getProcessDefinitionIdByDeployId(String deployId) {
		// singleResult expects exactly one definition per deployment: more than one makes Activiti
		// throw, and none gives null and then a NullPointerException.
		return repositoryService.createProcessDefinitionQuery().deploymentId(deployId).singleResult().getId();
	}
}

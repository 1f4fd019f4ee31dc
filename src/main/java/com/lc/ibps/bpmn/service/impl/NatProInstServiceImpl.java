/*
 * Reads process variables of an Activiti instance, either live from the runtime or from the
 * history tables, which still hold them after the instance ends.
 */
package com.lc.ibps.bpmn.service.impl;

import com.lc.ibps.bpmn.api.nat.inst.NatProInstService;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.activiti.engine.HistoryService;
import org.activiti.engine.RuntimeService;
import org.activiti.engine.history.HistoricVariableInstance;
import org.springframework.stereotype.Service;

@Service
public class NatProInstServiceImpl implements NatProInstService {

	@Resource
	private RuntimeService runtimeService;
	@Resource
	private HistoryService historyService;

	@Override
	public Map<String, Object> getVariables(String bpmnInstId) {
		// Needs a running execution; Activiti throws for an unknown or finished instance id.
		return runtimeService.getVariables(bpmnInstId);
	}

	@Override
	public Map<String, Object> getHisVariables(String bpmnInstId) {
		Map<String, Object> vars = new HashMap<>();
		// Historic variables are flattened to name and value. An unknown instance gives an empty
		// map rather than an error.
		for (HistoricVariableInstance var : historyService.createHistoricVariableInstanceQuery().processInstanceId(bpmnInstId).list()) {
			vars.put(var.getVariableName(), var.getValue());
		}
		return vars;
	}
}

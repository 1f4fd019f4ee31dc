/*
 * Carries the ids of the task, instance, node and definition, plus the subject and node name, of a
 * task created without an executor. Instances come only from the static factory, which writes the
 * private fields directly. With no setters, the values stay as created.
 */
package com.lc.ibps.bpmn.api.event;

import java.io.Serializable;

/**
 * Payload of the event published when a created task finds no executor.
 */
public class NoExecutorModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private String taskId;
	private String bpmnInstId;
	private String subject;
	private String nodeId;
	private String nodeName;
	private String bpmnDefId;

	/**
	 * Stores each argument as given, nulls included; nothing is checked.
	 */
	public static NoExecutorModel getNoExecutorModel(String taskId, String bpmnInstId, String subject, String nodeId,
			String nodeName, String bpmnDefId) {
		NoExecutorModel model = new NoExecutorModel();
		model.taskId = taskId;
		model.bpmnInstId = bpmnInstId;
		model.subject = subject;
		model.nodeId = nodeId;
		model.nodeName = nodeName;
		model.bpmnDefId = bpmnDefId;
		return model;
	}

	public String getTaskId() {
		return taskId;
	}

	public String getBpmnInstId() {
		return bpmnInstId;
	}

	public String getSubject() {
		return subject;
	}

	public String getNodeId() {
		return nodeId;
	}

	public String getNodeName() {
		return nodeName;
	}

	public String getBpmnDefId() {
		return bpmnDefId;
	}
}

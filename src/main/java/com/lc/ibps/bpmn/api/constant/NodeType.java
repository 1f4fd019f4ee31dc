package com.lc.ibps.bpmn.api.constant;

/**
 * 流程节点类型。
 * The SUB*GATEWAY types never stand in a definition: they name the synthetic exec nodes of
 * sub-process entries and exits (keys of the entries contain "Start").
 */
public enum NodeType {
	START("start"), END("end"), USERTASK("userTask"), SIGNTASK("signTask"),
	EXCLUSIVEGATEWAY("exclusiveGateway"), PARALLELGATEWAY("parallelGateway"), INCLUSIVEGATEWAY("inclusiveGateway"),
	SCRIPTTASK("scriptTask"), SERVICETASK("serviceTask"), RECEIVETASK("receiveTask"), SENDTASK("sendTask"),
	SUBPROCESS("subProcess"), CALLACTIVITY("callActivity"),
	SUBSTARTGATEWAY("subStartGateway"), SUBENDGATEWAY("subEndGateway"), SUBMULTISTARTGATEWAY("subMultiStartGateway");

	private final String key;

	NodeType(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}

	public static NodeType get(String key) {
		for (NodeType type : values()) {
			if (type.key.equals(key)) {
				return type;
			}
		}
		return null;
	}
}

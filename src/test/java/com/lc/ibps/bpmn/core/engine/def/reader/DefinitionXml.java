package com.lc.ibps.bpmn.core.engine.def.reader;

import static com.lc.ibps.bpmn.TestProcesses.*;

/** BPMN XML of the definition tests: a gateway pair of each kind, an embedded sub-process with a call activity. */
public final class DefinitionXml {

	private DefinitionXml() {
	}

	/** A gateway of the kind (parallel, inclusive) with its gatewayType attribute (none when blank). */
	public static String gw(String kind, String id, String type) {
		String ext = type.isEmpty() ? "" : "<extensionElements><bpm:attributes><bpm:attribute name=\"gatewayType\" value=\"" + type
				+ "\"/></bpm:attributes></extensionElements>";
		return "<" + kind + "Gateway id=\"" + id + "\">" + ext + "</" + kind + "Gateway>";
	}

	/** s, t0 (user u1), parallel pg1 forking to a1→a1b and a2, joined by pg2, inclusive ig1 forking to b1 and b2 (condition "big"), joined by ig2, t9, e. */
	public static String gateways(String key) {
		return bpmn(key, userTask("t0", "u1", "", ""), gw("parallel", "pg1", "fork"), gw("parallel", "pg2", "join"), gw("inclusive", "ig1", "fork"),
				gw("inclusive", "ig2", "join"), chain("startEvent:s", "t0", "pg1", "userTask:a1", "userTask:a1b", "pg2", "ig1", "userTask:b1", "ig2", "userTask:t9", "endEvent:e"),
				chain("pg1", "userTask:a2", "pg2"), chain("userTask:b2", "ig2"), "<sequenceFlow id=\"c2\" name=\"big\" sourceRef=\"ig1\" targetRef=\"b2\">"
						+ "<conditionExpression>${amount &gt; 10}</conditionExpression></sequenceFlow>");
	}

	/** s, t1 (user u1), embedded sub-process sp (ss, st, se), call activity ca of the flow key, e. */
	public static String subProcess(String key, String flowKey) {
		return bpmn(key, userTask("t1", "u1", "", ""), "<subProcess id=\"sp\" name=\"Sub\">" + chain("startEvent:ss", "userTask:st", "endEvent:se")
				+ "</subProcess><callActivity id=\"ca\" name=\"Call\" calledElement=\"" + flowKey + "\"/>", chain("startEvent:s", "t1", "sp", "ca", "endEvent:e"));
	}
}

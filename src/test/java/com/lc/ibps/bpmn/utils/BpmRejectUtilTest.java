package com.lc.ibps.bpmn.utils;

import static com.lc.ibps.api.base.constants.StateEnum.*;
import static com.lc.ibps.bpmn.TestProcesses.*;
import static com.lc.ibps.bpmn.core.engine.def.reader.DefinitionXml.*;
import static org.junit.Assert.*;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.base.core.exception.BaseException;

import org.junit.BeforeClass;
import org.junit.Test;

/** Whether a task may be rejected from one node to another, by the parallel and inclusive gateways around them. */
public class BpmRejectUtilTest {
	private static String inst, nested, loop;

	@BeforeClass
	public static void startProcesses() throws Exception {
		deploy("defsReject", gateways("defsReject"));
		inst = start("defsReject", "u1", null).getId();
		// inclusive i1 forks to a parallel pair p1 (x, y) followed by z, and to w; i2 joins
		deploy("defsRejectNested", bpmn("defsRejectNested", userTask("t0", "u1", "", ""), gw("inclusive", "i1", "fork"), gw("parallel", "p1", "fork"),
				gw("parallel", "p2", "join"), gw("inclusive", "i2", "join"), chain("startEvent:s", "t0", "i1", "p1", "userTask:x", "p2", "userTask:z", "i2", "endEvent:e"),
				chain("p1", "userTask:y", "p2"), chain("i1", "userTask:w", "i2")));
		nested = start("defsRejectNested", "u1", null).getId();
		// p1 forks to x -> m -> n -> y, with n back to m listed before x -> m, and to q; p2 joins
		deploy("defsRejectLoop", bpmn("defsRejectLoop", userTask("t0", "u1", "", ""), gw("parallel", "p1", "fork"), gw("parallel", "p2", "join"),
				flow("n", "m"), chain("startEvent:s", "t0", "p1", "userTask:x", "userTask:m", "userTask:n", "userTask:y", "p2", "endEvent:e"),
				chain("p1", "userTask:q", "p2")));
		loop = start("defsRejectLoop", "u1", null).getId();
	}

	/** The error the reject raises, null when it passes. */
	private static StateEnum reject(String instId, String from, String to) {
		try {
			BpmRejectUtil.rejectValidation(instId, from, to);
			return null;
		} catch (BaseException e) {
			for (StateEnum state : StateEnum.values()) {
				if (state.getCode() == e.getCode()) {
					return state;
				}
			}
			throw e;
		}
	}

	@Test
	public void rejectsOutsideAndWithinABranchPassIntoAndOutOfAGatewayAreRefused() {
		assertNull(reject(inst, "t9", "t0"));
		assertNull(reject(inst, "a1b", "a1"));
		assertEquals(ERROR_BPMN_REJECT_INTO_PARALLEL_INCLUSIVE, reject(inst, "t0", "a1"));
		assertEquals(ERROR_BPMN_REJECT_INTO_PARALLEL_INCLUSIVE, reject(inst, "t9", "b1"));
		assertEquals(ERROR_BPMN_REJECT_TO_OUT_OF_PARALLEL_INCLUSIVE, reject(inst, "a1", "t0"));
	}

	@Test
	public void insideGatewaysOnlyNodesReachedBackwardBeforeAGatewayPass() {
		assertEquals(ERROR_BPMN_REJECT_TO_NODE, reject(inst, "a1b", "a2"));
		assertEquals(ERROR_BPMN_REJECT_TO_NODE, reject(inst, "a1", "a1b"));
		assertEquals(ERROR_BPMN_REJECT_TO_NODE, reject(inst, "b1", "a1"));
		// a node met again on a loop back is passed over, and the walk goes on to the target
		assertNull(reject(loop, "y", "x"));
	}

	@Test
	public void aNodeAfterANestedJoinIsStillInsideTheOuterGateway() {
		assertEquals("i1", BpmUtil.readBetweenParallelOrInclusiveGateway(nested, "z"));
		assertEquals("p1", BpmUtil.readBetweenParallelOrInclusiveGateway(nested, "x"));
		assertEquals("", BpmUtil.readBetweenParallelOrInclusiveGateway(nested, "e"));
		assertEquals(ERROR_BPMN_REJECT_TO_OUT_OF_PARALLEL_INCLUSIVE, reject(nested, "z", "t0"));
		assertEquals(ERROR_BPMN_REJECT_TO_NODE, reject(nested, "z", "x"));
	}
}

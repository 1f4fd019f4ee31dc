/*
 * Runs the reader's four structural checks (inclusive gateways, parallel gateways, call
 * activities, embedded sub-processes) on generated BPMN XML and maps the BaseException a failing
 * check throws back to its StateEnum by code. Sound XML must pass all four, while unmatched
 * gateways, keyless call activities and call activities inside a sub-process must be refused with
 * the matching state.
 */
package com.lc.ibps.bpmn.core.engine.def.reader;

import static com.lc.ibps.api.base.constants.StateEnum.*;
import static com.lc.ibps.bpmn.TestProcesses.*;
import static com.lc.ibps.bpmn.core.engine.def.reader.DefinitionXml.*;
import static org.junit.Assert.*;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.bpmn.TestContext;

import org.junit.Test;

/** The four checks of a BPMN XML before it is saved. */
public class BpmnXmlCheckTest {
	private final DefaultBpmDefineReader reader = TestContext.bean(DefaultBpmDefineReader.class);

	/**
	 * Runnable cannot throw checked exceptions, so this interface lets each check be a lambda over
	 * a method declaring Exception.
	 */
	private interface Check {
		void run() throws Exception;
	}

	/** The error the four checks raise for the XML, null when all pass. */
	private StateEnum check(String... elements) throws Exception {
		// A first argument that already starts with a definitions element is used whole; otherwise
		// all the elements are wrapped in a process with key defsCheck.
		String xml = elements[0].startsWith("<definitions") ? elements[0] : bpmn("defsCheck", elements);
		Check[] checks = { () -> reader.checkInclusiveGateway(xml), () -> reader.checkParallelGateway(xml), () -> reader.checkCallActivity(xml),
				() -> reader.checkSubProcess(xml) };
		// Checks run in a fixed order and the first failure is returned, so XML that breaks two
		// checks reports the earlier check's state.
		for (Check check : checks) {
			try {
				check.run();
			} catch (BaseException e) {
				// A code with no matching StateEnum rethrows the exception, so an unexpected
				// failure fails the test instead of passing as null; exceptions other than
				// BaseException propagate as they are.
				for (StateEnum state : StateEnum.values()) {
					if (state.getCode() == e.getCode()) {
						return state;
					}
				}
				throw e;
			}
		}
		return null;
	}

	@Test
	public void aSoundXmlPassesEachCheck() throws Exception {
		assertNull(check(gateways("defsCheck")));
		assertNull(check(subProcess("defsCheck", "k")));
		assertNull(check("<subProcess id=\"sp\">" + gw("parallel", "p1", "fork") + gw("parallel", "p2", "join") + "</subProcess>"));
	}

	@Test
	public void anUnmatchedGatewayIsRefused() throws Exception {
		assertEquals(ERROR_BPMN_SYNC_GATEWAY_MISSING_MAIN_DOUBLE, check(gw("parallel", "p", "")));
		assertEquals(ERROR_BPMN_SYNC_GATEWAY_MISSING_MAIN_DOUBLE, check(gw("parallel", "p", "fork"), gw("parallel", "q", "fork")));
		// The join inside the sub-process does not pair with the main-level fork, so the main
		// level counts as unmatched.
		assertEquals(ERROR_BPMN_SYNC_GATEWAY_MISSING_MAIN_DOUBLE, check(gw("parallel", "p", "fork"), gw("parallel", "q", "join"),
				"<subProcess id=\"sp\">" + gw("parallel", "r", "join") + "</subProcess>"));
		// a pair written before gateway types existed is not checked further
		assertNull(check(gw("parallel", "p", ""), gw("parallel", "q", "")));
		assertEquals(ERROR_BPMN_BRANCH_SYNCHRONIZATION_GATEWAY_MISSING_MAIN_DOUBLE, check(gw("inclusive", "i", "")));
		assertEquals(ERROR_BPMN_BRANCH_SYNCHRONIZATION_GATEWAY_MISSING_INLINE_SUBPROCESS_DOUBLE,
				check(gw("inclusive", "i", ""), gw("inclusive", "j", ""), "<subProcess id=\"sp\">" + gw("inclusive", "k", "") + "</subProcess>"));
	}

	@Test
	public void callActivitiesNeedAFlowKeyAndMustNotSitInASubProcess() throws Exception {
		try {
			// Called directly so the message can be read: ca1 and ca3 have no calledElement while
			// ca2 has one, so the message must list "ca1,ca3 " in document order.
			reader.checkCallActivity(bpmn("defsCheck", "<callActivity id=\"ca1\"/><callActivity id=\"ca2\" calledElement=\"k\"/><callActivity id=\"ca3\"/>"));
			fail();
		} catch (BaseException e) {
			assertEquals(ERROR_BPMN_DEFINITION_SUB_PROCESS_ID.getCode(), e.getCode());
			assertTrue(e.getMessage(), e.getMessage().contains("ca1,ca3 "));
		}
		assertEquals(ERROR_BPMN_DEFINITION_SUB_PROCESS_EXTERNAL_IN_INTERNAL,
				check("<subProcess id=\"sp\"><callActivity id=\"ca\" calledElement=\"k\"/></subProcess>"));
	}
}

/*
 * Tests what the engine stores when it creates user and sign tasks: the executors in the assign
 * table, the Activiti assignee and the pending approval rows with their qualified identities. It
 * also tests which source of executors wins and how nodes with no executor are skipped, allowed or
 * refused. The three definitions are deployed once before all tests and shared by them.
 */
package com.lc.ibps.bpmn.listener;

import static com.lc.ibps.bpmn.TestProcesses.*;
import static org.junit.Assert.*;

import com.lc.ibps.bpmn.TestContext;
import com.lc.ibps.bpmn.api.event.NoExecutorModel;
import com.lc.ibps.bpmn.api.exception.NoTaskUserException;
import com.lc.ibps.bpmn.cmd.IbpsTaskFinishCmd;
import com.lc.ibps.bpmn.model.DefaultBpmIdentity;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.PayloadApplicationEvent;

/** Activiti creates a user task, the listeners choose its executors and store it. */
public class TaskCreateTest {
	private static final String KEY = "engCreate", EMPTY = "engCreateEmpty", REFUSED = "engCreateRefused";

	@BeforeClass
	public static void deployDefinitions() throws Exception {
		// A sign node with u2 and u3 sits between two user tasks, so finishing t1 creates the sign
		// tasks.
		deploy(KEY, bpmn(KEY, chain("startEvent:s", "t1", "sign", "t2", "endEvent:e"), userTask("t1", "u1", "", ""),
				signTask("sign", "u2,u3", "", 2), userTask("t2", "u2", "", "")));
		// After t1 come three nodes with no executors. skip carries skipExecutorEmpty, allow
		// carries allowExecutorEmpty and none carries neither.
		deploy(EMPTY, bpmn(EMPTY, chain("startEvent:s", "t1", "skip", "allow", "none", "endEvent:e"), userTask("t1", "u1", "", ""),
				userTask("skip", "", attr("skipExecutorEmpty"), ""), userTask("allow", "", attr("allowExecutorEmpty"), ""),
				userTask("none", "", "", "")));
		// The first task has no executor and no attribute, so starting must fail.
		deploy(REFUSED, bpmn(REFUSED, chain("startEvent:s", "none", "endEvent:e"), userTask("none", "", "", "")));
	}

	private static String attr(String name) {
		return "<bpm:attributes><bpm:attribute name=\"" + name + "\" value=\"true\"/></bpm:attributes>";
	}

	/**
	 * Any RuntimeException is caught and followed to its root cause, which must be
	 * NoTaskUserException. The AssertionError from fail is not a RuntimeException, so it still
	 * escapes.
	 */
	private static void assertRefusedForNoExecutor(Runnable action) {
		try {
			action.run();
			fail();
		} catch (RuntimeException e) {
			Throwable cause = e;
			while (cause.getCause() != null) {
				cause = cause.getCause();
			}
			assertTrue(cause instanceof NoTaskUserException);
		}
	}

	private static List<Object> executors(BpmTaskPo task) {
		List<Object> ids = new ArrayList<>();
		// Ordered by executor, so the list compares equal whatever order the rows were stored in.
		rows("SELECT EXECUTOR_ FROM ibps_bpm_task_assign WHERE TASK_ID_=? ORDER BY EXECUTOR_", task.getId()).forEach(r -> ids.add(r.get("EXECUTOR_")));
		return ids;
	}

	@Test
	public void createdTaskIsStoredWithItsExecutorsAndAPendingApproval() {
		BpmInstPo inst = start(KEY, "u1", null);
		BpmTaskPo t1 = task(inst.getId(), "t1");
		assertEquals("u1", t1.getOwnerId());
		assertEquals(inst.getBpmnInstId(), t1.getBpmnInstId());
		assertEquals(inst.getBpmnInstId(), rows("SELECT BPMN_INST_ID_ FROM ibps_bpm_inst WHERE ID_=?", inst.getId()).get(0).get("BPMN_INST_ID_"));
		assertEquals(List.of("u1"), executors(t1));
		assertEquals("u1", rows("SELECT ASSIGNEE_ FROM ACT_RU_TASK WHERE ID_=?", t1.getId()).get(0).get("ASSIGNEE_"));
		assertEquals("[{\"id\":\"u1\",\"type\":\"employee\"}]", rows("SELECT QUALFIEDS_ FROM ibps_bpm_approve WHERE TASK_ID_=? AND STATUS_='pending'",
				t1.getId()).get(0).get("QUALFIEDS_"));

		// The sign node yields one task per voter. Each task has owner "0" and both voters as
		// executors, and two pending approvals.
		finish(t1, "agree", "u1");
		List<BpmTaskPo> sign = tasks(inst.getId());
		assertEquals(2, sign.size());
		for (BpmTaskPo task : sign) {
			assertEquals("sign", task.getNodeId());
			assertEquals("0", task.getOwnerId());
			assertEquals(List.of("u2", "u3"), executors(task));
		}
		assertEquals(2, rows("SELECT * FROM ibps_bpm_approve WHERE PROC_INST_ID_=? AND TASK_KEY_='sign' AND STATUS_='pending'", inst.getId()).size());
	}

	@Test
	public void nodeUsersOfTheVoteComeBeforeTheCommandsIdentitiesAndTheNodeRule() {
		BpmInstPo inst = start(KEY, "u1", null);
		IbpsTaskFinishCmd cmd = cmd(task(inst.getId(), "t1"), "agree", "u1");
		// An identity given to the command for sign replaces the rule's u2 and u3, so both sign
		// tasks go to u1.
		cmd.addBpmIdentity("sign", new DefaultBpmIdentity("u1", "u1", "employee"));
		finish(cmd);
		List<BpmTaskPo> sign = tasks(inst.getId());
		assertEquals("u1", sign.get(0).getOwnerId());
		assertEquals(List.of("u1"), executors(sign.get(1)));

		finish(sign.get(0), "agree", "u1");
		cmd = cmd(sign.get(1), "agree", "u1");
		// Node users in JSON and a command identity are both given for t2, and t2's owner becomes
		// u3 from the node users.
		cmd.setNodeUsers("[{\"nodeId\":\"t2\",\"executors\":[{\"id\":\"u3\",\"name\":\"u3\",\"type\":\"employee\"}]}]");
		cmd.addBpmIdentity("t2", new DefaultBpmIdentity("u1", "u1", "employee"));
		finish(cmd);
		assertEquals("u3", task(inst.getId(), "t2").getOwnerId());
	}

	@Test
	public void nodesWithoutExecutorAreSkippedAllowedOrRefused() {
		List<NoExecutorModel> events = new ArrayList<>();
		// Only NoExecutorModel payloads whose subject is this definition's key are kept, so events
		// from other tests are ignored.
		TestContext.get().addApplicationListener(e -> {
			Object model = e instanceof PayloadApplicationEvent ? ((PayloadApplicationEvent<?>) e).getPayload() : null;
			if (model instanceof NoExecutorModel && EMPTY.equals(((NoExecutorModel) model).getSubject())) {
				events.add((NoExecutorModel) model);
			}
		});
		BpmInstPo inst = start(EMPTY, "u1", null);
		finish(task(inst.getId(), "t1"), "agree", "u1");
		// the skip node was finished at once, as agreed by the user who acted
		assertEquals("u1", rows("SELECT AUDITOR_ FROM ibps_bpm_approve WHERE PROC_INST_ID_=? AND TASK_KEY_='skip' AND STATUS_='agree'",
				inst.getId()).get(0).get("AUDITOR_"));
		// Only the allow task is open. It has owner "0" and no executors.
		BpmTaskPo allow = task(inst.getId(), "allow");
		assertEquals(1, tasks(inst.getId()).size());
		assertEquals("0", allow.getOwnerId());
		assertTrue(executors(allow).isEmpty());

		// Finishing allow reaches none, which is refused; one event is raised, and the rollback
		// leaves the same allow task open.
		assertRefusedForNoExecutor(() -> finish(allow, "agree", "u2"));
		assertEquals(1, events.size());
		assertEquals(inst.getBpmnInstId(), events.get(0).getBpmnInstId());
		assertEquals(allow.getId(), task(inst.getId(), "allow").getId());
	}

	@Test
	public void aStartRefusedForNoExecutorLeavesNoInstance() {
		assertRefusedForNoExecutor(() -> start(REFUSED, "u1", null));
		// The refused start leaves no instance row for the key.
		assertTrue(rows("SELECT * FROM ibps_bpm_inst WHERE PROC_DEF_KEY_=?", REFUSED).isEmpty());
	}
}

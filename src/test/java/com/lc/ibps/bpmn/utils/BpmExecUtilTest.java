/*
 * Tests the execution records that are pushed into ibps_bpm_exec and ibps_bpm_exec_seq as an
 * instance moves from node to node. It also tests the BpmExecUtil and BpmExecService calls that
 * read or rewind those records. The single definition runs s, t1, a service task auto, a fork into
 * a and b joined again, a two-user sign node, t2 and the end. runToSign brings a new instance to
 * the sign node. The tests then read the stack, reject back with pop or popToStart, or collapse
 * the sign node's executions.
 */
package com.lc.ibps.bpmn.utils;

import static com.lc.ibps.bpmn.TestProcesses.*;
import static org.junit.Assert.*;

import com.lc.ibps.bpmn.TestContext;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;
import com.lc.ibps.bpmn.api.service.BpmExecService;
import com.lc.ibps.bpmn.cmd.IbpsTaskFinishCmd;
import com.lc.ibps.bpmn.persistence.entity.BpmExecPo;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import com.lc.ibps.bpmn.repository.BpmExecRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/** The execution stack pushed as a process runs through a parallel gateway pair and a sign task. */
public class BpmExecUtilTest {
	private static final String KEY = "engExec";

	@BeforeClass
	public static void deployDefinition() throws Exception {
		// auto is a service task whose expression is true, so it completes with no user. The extra
		// flows fork>b and b>join add the second parallel branch.
		deploy(KEY, bpmn(KEY, chain("startEvent:s", "t1", "auto", "parallelGateway:fork", "a", "parallelGateway:join", "sign", "t2", "endEvent:e"),
				"<serviceTask id=\"auto\" activiti:expression=\"${true}\"/>", flow("fork", "b"), flow("b", "join"), userTask("t1", "u1", "", ""), userTask("a", "u2", "", ""), userTask("b", "u3", "", ""),
				signTask("sign", "u2,u3", "", 2), userTask("t2", "u2,u3", "", "")));
	}

	/** A started instance run up to the sign task (t1, a and b agreed). */
	private static BpmInstPo runToSign() {
		BpmInstPo inst = start(KEY, "u1", null);
		finish(task(inst.getId(), "t1"), "agree", "u1");
		finish(task(inst.getId(), "a"), "agree", "u2");
		finish(task(inst.getId(), "b"), "agree", "u3");
		return inst;
	}

	private static BpmExecPo record(String instId, String nodeId) {
		// A null status returns the first record of the node whatever its status.
		return TestContext.bean(BpmExecRepository.class).getFirstByInstNodeStatus(instId, nodeId, null);
	}

	private static List<String> ids(List<IBpmNodeDefine> nodes) {
		List<String> ids = new ArrayList<>();
		nodes.forEach(n -> ids.add(n.getNodeId()));
		return ids;
	}

	private static List<String> stack(String instId) {
		List<String> lines = new ArrayList<>();
		// Ordering by ID_ treats ids as growing in creation order, so the list reads as the push
		// history.
		for (Map<String, Object> r : rows("SELECT NODE_ID_, STATUS_ FROM ibps_bpm_exec WHERE PROC_INST_ID_=? ORDER BY ID_", instId)) {
			lines.add(r.get("NODE_ID_") + ":" + r.get("STATUS_"));
		}
		return lines;
	}

	@Test
	public void recordsArePushedAsTheProcessRunsAndReadBack() {
		BpmInstPo inst = runToSign();
		String id = inst.getId();
		List<BpmTaskPo> sign = tasks(id);
		finish(sign.get(0), "agree", "u2");
		// With one of two sign votes in, sign has one complete record and one still init.
		assertEquals(List.of("s:complete", "t1:complete", "auto:complete", "fork:complete", "a:complete", "b:complete", "join:complete",
				"sign:complete", "sign:init"), stack(id));
		List<String> edges = new ArrayList<>();
		rows("SELECT s.NODE_ID_ SRC, t.NODE_ID_ TGT FROM ibps_bpm_exec_seq q JOIN ibps_bpm_exec s ON s.ID_=q.SRC_EXEC_ID_ "
				+ "JOIN ibps_bpm_exec t ON t.ID_=q.TARGET_EXEC_ID_ WHERE s.PROC_INST_ID_=? ORDER BY q.ID_", id).forEach(r -> edges.add(r.get("SRC") + ">" + r.get("TGT")));
		// join>sign appears twice, once for each sign record.
		assertEquals(List.of("s>t1", "t1>auto", "auto>fork", "fork>a", "fork>b", "a>join", "b>join", "join>sign", "join>sign"), edges);

		// The expected answers: a gateway lies before a, after t1 and before sign, and none lies
		// before t1 or t2.
		assertTrue(BpmExecUtil.hasAndOrGateway(id, "a", "pre"));
		assertTrue(BpmExecUtil.hasAndOrGateway(id, "t1", "after"));
		assertTrue(BpmExecUtil.hasAndOrGateway(id, "sign", "pre"));
		assertFalse(BpmExecUtil.hasAndOrGateway(id, "t1", "pre"));
		assertFalse(BpmExecUtil.hasAndOrGateway(id, "t2", "pre"));
		BpmExecPo signRec = record(id, "sign"), aRec = record(id, "a"), autoRec = record(id, "auto");
		// Each record holds the user whose completion created it. a's record came from u1
		// finishing t1, through the automatic auto. sign's record came from u3 finishing b, the
		// last branch into join.
		assertEquals(List.of("u1", "u3"), List.of(aRec.getExerId(), signRec.getExerId()));
		// Walking back from sign covers one branch at a time. The walk goes through a to the
		// start, then through b, repeating fork, auto, t1 and s.
		assertEquals(List.of("sign", "join", "a", "fork", "auto", "t1", "s", "b", "fork", "auto", "t1", "s"),
				ids(BpmExecUtil.getHistoryListBpmNodeDefine(signRec, inst.getProcDefId(), "sign", "pre")));
		// Walking forward from a reaches join and both sign records.
		assertEquals(List.of("a", "join", "sign", "sign"), ids(BpmExecUtil.getHistoryListBpmNodeDefine(aRec, inst.getProcDefId(), "a", "after")));
		assertEquals(List.of("s", "fork", "join", "auto", "t1", "a", "b", "sign"), ids(BpmExecUtil.getHistoryListBpmNodeDefine(inst.getProcDefId(), "a", id)));
		// Between t1 and sign, the list holds t1 and the two sign records, with no multiple
		// gateway reported.
		assertEquals(List.of("t1", "sign", "sign"), ids(BpmExecUtil.getHistoryListByBetweenNode(aRec, inst.getProcDefId(), "t1", "sign")));
		assertFalse(BpmExecUtil.hasMultiGatewayByBetweenNode(aRec, inst.getProcDefId(), "t1", "sign"));
		// Seen from auto's record the gateway into a is fork. Seen from a's record the gateway
		// into sign is join.
		assertEquals(List.of("fork"), ids(BpmExecUtil.getInComeGateways(id, "a", autoRec)));
		assertEquals(List.of("join"), ids(BpmExecUtil.getInComeGateways(id, "sign", aRec)));

		finish(sign.get(1), "agree", "u3");
		finish(task(id, "t2"), "agree", "u2");
		// Items 7 to 10 after the second vote: the sign record that was init is now complete,
		// followed by t2 and e.
		assertEquals(List.of("sign:complete", "sign:complete", "t2:complete", "e:complete"), stack(id).subList(7, 11));
	}

	@Test
	public void aRejectCancelsBackToTheDestinationWhichReturnsToTheRejectingNode() {
		BpmInstPo inst = runToSign();
		String id = inst.getId();
		tasks(id).forEach(t -> finish(t, "agree", "u2"));
		BpmTaskPo t2 = task(id, "t2");
		// The pop with direct mode and destination t1 is recorded for u3 before the finish moves
		// the token to t1. It cancels the records of t2, join, a and fork.
		TestContext.bean(BpmExecService.class).pop(id, "t2", null, "direct", "t1", null, "u3");
		IbpsTaskFinishCmd cmd = cmd(t2, "agree", "u3");
		cmd.setDestination("t1");
		finish(cmd);
		assertEquals(List.of("cancel", "cancel", "cancel", "cancel"), List.of(record(id, "t2").getStatus(), record(id, "join").getStatus(),
				record(id, "a").getStatus(), record(id, "fork").getStatus()));
		BpmExecPo back = record(id, "t1");
		// The new t1 record keeps t2 as its target and u3 as executor. Completing t1 therefore
		// goes straight back to t2, owned by u3.
		assertEquals(List.of("t2", "u3", task(id, "t1").getId()), List.of(back.getTargetNode(), back.getExerId(), back.getTaskId()));

		finish(task(id, "t1"), "agree", "u1");
		assertEquals("u3", task(id, "t2").getOwnerId());

		BpmInstPo other = start(KEY, "u1", null);
		finish(task(other.getId(), "t1"), "agree", "u1");
		// popToStart from a cancels t1, auto, fork and a, and pushes a fresh t1 init. b's record
		// stays init.
		TestContext.bean(BpmExecService.class).popToStart(other.getId(), "a", null, "u2");
		assertEquals(List.of("s:complete", "t1:cancel", "auto:cancel", "fork:cancel", "a:cancel", "b:init", "t1:init"), stack(other.getId()));
	}

	@Test
	public void multiInstanceRejectAdjustLeavesOneExecutionForTheTask() {
		BpmInstPo inst = runToSign();
		List<BpmTaskPo> sign = tasks(inst.getId());
		finish(sign.get(0), "agree", "u2");
		// With one vote in, the adjustment leaves a single Activiti execution, the process
		// instance itself, at sign. Both the remaining task and its ibps_bpm_task row now point to
		// it.
		assertTrue(BpmExecUtil.multipleInstancesRejectAdjust(sign.get(1).getExecId()));
		List<Map<String, Object>> executions = rows("SELECT ID_, ACT_ID_ FROM ACT_RU_EXECUTION WHERE PROC_INST_ID_=?", inst.getBpmnInstId());
		assertEquals(1, executions.size());
		assertEquals(List.of(inst.getBpmnInstId(), "sign"), List.copyOf(executions.get(0).values()));
		assertEquals(inst.getBpmnInstId(), rows("SELECT EXECUTION_ID_ FROM ACT_RU_TASK WHERE ID_=?", sign.get(1).getId()).get(0).get("EXECUTION_ID_"));
		assertEquals(inst.getBpmnInstId(), rows("SELECT EXEC_ID_ FROM ibps_bpm_task WHERE ID_=?", sign.get(1).getId()).get(0).get("EXEC_ID_"));
	}
}

/*
 * Finishes tasks through the shared finish helper and checks the rows that follow. These are
 * approval rows in ibps_bpm_approve, vote rows in ibps_bpm_task_sign, the instance status,
 * instances started by trigger flows, business-object links, and the route chosen by jump rules or
 * by an explicit destination. deployDefinitions deploys every definition once for the tests to
 * share. Each test starts its own instances and reads only rows filtered by their ids. An unknown
 * action or a failing handler must leave the task open and write no approval row.
 */
package com.lc.ibps.bpmn.service.impl;

import static com.lc.ibps.bpmn.TestProcesses.*;
import static org.junit.Assert.*;

import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.bpmn.TestContext;
import com.lc.ibps.bpmn.api.exception.HandlerException;
import com.lc.ibps.bpmn.cmd.IbpsTaskFinishCmd;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.activiti.engine.RuntimeService;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/** BpmTaskActionService.finishTask with agree, approve (agree/oppose votes) and inform. */
public class BpmTaskActionServiceTest {
	/**
	 * Definition keys shared by the tests. KEY has the jump rule and a two-user sign node. ALL has
	 * a sign rule. TRIG and TRIGGERED form the trigger pair, BO declares the business object, and
	 * POST has the post handler.
	 */
	private static final String KEY = "engAction", BO = "engActionBo", POST = "engActionPost", ALL = "engActionAll",
			TRIG = "engActionTrig", TRIGGERED = "engActionTriggered";

	@BeforeClass
	public static void deployDefinitions() throws Exception {
		// The rule sends t1 to t2 when amount is above 10. The comparison is escaped as &gt;
		// because the rule text is embedded in the definition XML.
		String rules = "<bpm:jumpRules><bpm:jumpRule name=\"big\" targetNode=\"t2\">amount &gt; 10</bpm:jumpRule></bpm:jumpRules>";
		deploy(KEY, bpmn(KEY, chain("startEvent:s", "t1", "sign", "t2", "endEvent:e"), userTask("t1", "u1", rules, ""),
				signTask("sign", "u2,u3", "", 2), userTask("t2", "u2", "", "")));
		deploy(ALL, bpmn(ALL, chain("startEvent:s", "sign", "t2", "endEvent:e"), signTask("sign", "u2,u3",
				"<bpm:signRule decideType=\"agree\" voteType=\"percent\" voteAmount=\"100\"/>", 2), userTask("t2", "u2", "", "")));
		// The deployed id of TRIG is kept because the trigger rows below reference the source
		// definition by id.
		String srcDefId = deploy(TRIG, bpmn(TRIG, chain("startEvent:s", "t1", "endEvent:e"), userTask("t1", "u1", "", ""))).getId();
		deploy(TRIGGERED, bpmn(TRIGGERED, chain("startEvent:s", "t", "endEvent:e"), userTask("t", "u2", "", "")));
		JdbcTemplate jdbc = new JdbcTemplate(TestContext.bean(DataSource.class));
		// Inserts one trigger flow from TRIG's node t1 to TRIGGERED for each action, each with a
		// param row mapping days to leaveDays. Ids are derived from the action so the two pairs
		// differ. The inserts have no column list, so the value order must match the table.
		for (String action : new String[] { "agree", "oppose" }) {
			jdbc.update("INSERT INTO ibps_bpm_triger_flow VALUES (?,?,'t1',?,?)", "engTrig" + action, srcDefId, action, TRIGGERED);
			jdbc.update("INSERT INTO ibps_bpm_triger_param VALUES (?,?,'days','leaveDays')", "engTrigParam" + action, "engTrig" + action);
		}
		deploy(BO, bpmn(BO, "<extensionElements><bpm:boDefine key=\"leave\" version=\"1\" saveType=\"table\"/></extensionElements>",
				chain("startEvent:s", "t1", "t2", "endEvent:e"), userTask("t1", "u1", "", ""), userTask("t2", "u2", "", "")));
		// postHandler names a bean method that does not exist.
		// unknownActionsAndFailingHandlersLeaveTheTask relies on this.
		deploy(POST, bpmn(POST, chain("startEvent:s", "t1", "t2", "endEvent:e"), userTask("t1", "u1",
				"<bpm:attributes><bpm:attribute name=\"postHandler\" value=\"bpmExecServiceImpl.noSuchHandler\"/></bpm:attributes>", ""),
				userTask("t2", "u2", "", "")));
	}

	private static String approval(String instId, String nodeId, String user) {
		// Returns null when the user has no approval row at the node. If there are several rows,
		// only the first is read.
		List<Map<String, Object>> rows = rows("SELECT STATUS_ FROM ibps_bpm_approve WHERE PROC_INST_ID_=? AND TASK_KEY_=? AND AUDITOR_=?", instId, nodeId, user);
		return rows.isEmpty() ? null : (String) rows.get(0).get("STATUS_");
	}

	private static BpmInstPo startWithAmount(int amount) {
		// An amount of 5 takes the normal path to sign, while 50 matches the jump rule and goes to
		// t2.
		return start(KEY, "u1", Map.of("amount", amount));
	}

	@Test
	public void agreeVotesAndInformCarryTheProcessToItsEnd() {
		BpmInstPo inst = startWithAmount(5);
		IbpsTaskFinishCmd cmd = cmd(task(inst.getId(), "t1"), "agree", "u1");
		cmd.setOpinion("fine");
		finish(cmd);
		assertEquals("fine", rows("SELECT OPINION_ FROM ibps_bpm_approve WHERE PROC_INST_ID_=? AND TASK_KEY_='t1'", inst.getId()).get(0).get("OPINION_"));
		assertEquals("agree", approval(inst.getId(), "t1", "u1"));

		List<BpmTaskPo> sign = tasks(inst.getId());
		// Relies on tasks returning the two sign tasks with u2's first and u3's second.
		finish(sign.get(0), "agree", "u2");
		finish(sign.get(1), "oppose", "u3");
		List<Map<String, Object>> votes = rows("SELECT EXECUTOR_, VOTE_RESULT_, INDEX_, TASK_ID_, SIGN_RESULT_ FROM ibps_bpm_task_sign WHERE INST_ID_=? ORDER BY INDEX_", inst.getId());
		assertEquals(2, votes.size());
		// values() follows the SELECT column order: executor, vote, index (read back as a short),
		// task id, sign result. Both rows carry agree as the sign result even though u3 opposed.
		assertEquals(List.of("u2", "agree", (short) 0, sign.get(0).getId(), "agree"), List.copyOf(votes.get(0).values()));
		assertEquals(List.of("u3", "oppose", (short) 1, sign.get(1).getId(), "agree"), List.copyOf(votes.get(1).values()));
		assertEquals("oppose", approval(inst.getId(), "sign", "u3"));

		BpmTaskPo t2 = task(inst.getId(), "t2");
		assertEquals("u2", t2.getOwnerId());
		finish(t2, "inform", "u2");
		assertEquals("inform", approval(inst.getId(), "t2", "u2"));
		assertTrue(tasks(inst.getId()).isEmpty());
		// Once u2 informs on t2, no task is left and the instance row reads end.
		assertEquals("end", rows("SELECT STATUS_ FROM ibps_bpm_inst WHERE ID_=?", inst.getId()).get(0).get("STATUS_"));
	}

	private static List<Object> signResults(String instId) {
		List<Object> results = new ArrayList<>();
		// Ordering by batch and then index keeps each round's votes together, so the list reads
		// round by round.
		rows("SELECT SIGN_RESULT_ FROM ibps_bpm_task_sign WHERE INST_ID_=? ORDER BY BATCH_, INDEX_", instId).forEach(r -> results.add(r.get("SIGN_RESULT_")));
		return results;
	}

	/** Each round of the node (here the second after a jump back to it) votes in its own batch. */
	@Test
	public void theSignResultIsDecidedOnceAllOfTheRoundVotedByTheNodesSignRule() {
		BpmInstPo inst = start(ALL, "u1", null);
		List<BpmTaskPo> sign = tasks(inst.getId());
		finish(sign.get(0), "agree", "u2");
		// After one of two votes the single row has no result yet. The percent rule with 100 needs
		// the whole round first.
		assertEquals(Arrays.asList((Object) null), signResults(inst.getId()));
		finish(sign.get(1), "oppose", "u3");
		// One oppose out of two fails the 100 percent agree rule, and oppose is written to both
		// rows of the round.
		assertEquals(List.of("oppose", "oppose"), signResults(inst.getId()));

		IbpsTaskFinishCmd cmd = cmd(task(inst.getId(), "t2"), "agree", "u2");
		// Jumping from t2 back to sign opens a second round, whose rows get a new batch.
		cmd.setDestination("sign");
		finish(cmd);
		sign = tasks(inst.getId());
		finish(sign.get(0), "agree", "u2");
		assertEquals(Arrays.asList("oppose", "oppose", null), signResults(inst.getId()));
		finish(sign.get(1), "agree", "u3");
		// Two agree votes give agree on the new rows while the first round keeps oppose. The two
		// distinct batches confirm the split.
		assertEquals(List.of("oppose", "oppose", "agree", "agree"), signResults(inst.getId()));
		assertEquals(2, rows("SELECT DISTINCT BATCH_ FROM ibps_bpm_task_sign WHERE INST_ID_=?", inst.getId()).size());
	}

	@Test
	public void theNodesTriggerFlowOfTheActionStartsWithTheMappedData() {
		BpmInstPo inst = start(TRIG, "u1", null);
		IbpsTaskFinishCmd cmd = cmd(task(inst.getId(), "t1"), "agree", "u1");
		// The days value in the business data reaches the triggered instance as the variable
		// leaveDays, through the param row.
		cmd.setBusData("{\"days\":\"7\"}");
		finish(cmd);
		List<Map<String, Object>> started = rows("SELECT ID_, BPMN_INST_ID_, CREATE_BY_ FROM ibps_bpm_inst WHERE PROC_DEF_KEY_=?", TRIGGERED);
		assertEquals(1, started.size());
		// The triggered instance is created by the user who finished t1, and its first task t goes
		// to u2.
		assertEquals("u1", started.get(0).get("CREATE_BY_"));
		assertEquals("7", TestContext.bean(RuntimeService.class).getVariable((String) started.get(0).get("BPMN_INST_ID_"), "leaveDays"));
		assertEquals("u2", task((String) started.get(0).get("ID_"), "t").getOwnerId());
	}

	@Test
	public void destinationComesFromTheCallerElseFromTheJumpRules() {
		// small stays under the jump threshold and big exceeds it. told also exceeds it but names
		// sign as its destination, which wins over the rule.
		BpmInstPo small = startWithAmount(5), big = startWithAmount(50), told = startWithAmount(50);
		finish(task(small.getId(), "t1"), "agree", "u1");
		finish(task(big.getId(), "t1"), "agree", "u1");
		IbpsTaskFinishCmd cmd = cmd(task(told.getId(), "t1"), "agree", "u1");
		cmd.setDestination("sign");
		finish(cmd);
		// The sign node opens two tasks, one each for u2 and u3.
		assertEquals(2, tasks(small.getId()).size());
		assertEquals("sign", tasks(small.getId()).get(0).getNodeId());
		assertEquals("t2", tasks(big.getId()).get(0).getNodeId());
		assertEquals("sign", tasks(told.getId()).get(0).getNodeId());
	}

	@Test
	public void unknownActionsAndFailingHandlersLeaveTheTask() {
		BpmInstPo inst = startWithAmount(5);
		BpmTaskPo t1 = task(inst.getId(), "t1");
		try {
			// An action the engine does not know is refused with a BaseException whose message
			// names it.
			finish(t1, "shout", "u1");
			fail();
		} catch (BaseException e) {
			assertTrue(e.getMessage().contains("shout"));
		}
		inst = start(POST, "u1", null);
		t1 = task(inst.getId(), "t1");
		try {
			// The missing handler method makes finishing fail with a HandlerException naming it.
			finish(t1, "agree", "u1");
			fail();
		} catch (HandlerException e) {
			assertTrue(e.getMessage().contains("noSuchHandler"));
		}
		// After the failure the same t1 task is still the instance's only open task, and no
		// approval was written.
		assertEquals(List.of(t1.getId()), List.of(tasks(inst.getId()).get(0).getId()));
		assertNull(approval(inst.getId(), "t1", "u1"));
	}

	@Test
	public void businessDataIsSavedAndLinkedToTheInstance() {
		BpmInstPo inst = start(BO, "u1", null);
		IbpsTaskFinishCmd cmd = cmd(task(inst.getId(), "t1"), "agree", "u1");
		// With saveType table on the definition and data mode table on the command, the JSON is
		// saved as a row of t_leave.
		cmd.setDataMode("table");
		cmd.setBusData("{\"days\":\"3\",\"reason\":\"trip\"}");
		finish(cmd);
		cmd = cmd(task(inst.getId(), "t2"), "agree", "u2");
		cmd.setDataMode("table");
		cmd.setBusData("{\"days\":\"5\"}");
		finish(cmd);
		// Both finishes write to the same business row. There is one link, days is overwritten to
		// 5 by t2, and reason is kept from t1.
		List<Map<String, Object>> links = rows("SELECT BUSINESSKEY_, FORM_IDENTIFY_, IS_MAIN_ FROM ibps_bpm_bus_rel WHERE PROC_INST_ID_=?", inst.getId());
		assertEquals(1, links.size());
		assertEquals("t_leave", links.get(0).get("FORM_IDENTIFY_"));
		Map<String, Object> row = rows("SELECT * FROM t_leave WHERE id_=?", links.get(0).get("BUSINESSKEY_")).get(0);
		assertEquals("5", row.get("DAYS_"));
		assertEquals("trip", row.get("REASON_"));
		assertEquals(inst.getId(), row.get("PROC_INST_ID_"));
		// a task finished as skipped saves and links no business data, the flag given as a Boolean too
		inst = start(BO, "u1", null);
		cmd = cmd(task(inst.getId(), "t1"), "agree", "u1");
		cmd.setDataMode("table");
		cmd.setBusData("{\"id\":\"skip" + inst.getId() + "\",\"days\":\"1\"}");
		// The skip flag is passed as a Boolean rather than a string.
		cmd.addVariable("is_skip_task_", true);
		finish(cmd);
		assertTrue(rows("SELECT * FROM ibps_bpm_bus_rel WHERE PROC_INST_ID_=?", inst.getId()).isEmpty());
	}
}

/*
 * Deploys a one-task definition once, then builds instances whose id appears in every record table
 * a removal should clear, starting them through the fixture, adding sign, change, added-node,
 * reminder and reminder-record rows through the domain objects and setting a parent id to form
 * trees. Per-table counts taken with plain SQL before and after each call check that removal
 * clears a whole instance tree with its engine runtime rows, that drafts and formal instances are
 * handled apart, that status and forbidden changes are written and logged, and that history
 * clearing and removal act on finished main instances and their trees.
 */
package com.lc.ibps.bpmn.domain;

import static com.lc.ibps.bpmn.TestProcesses.*;
import static org.junit.Assert.*;

import com.lc.ibps.bpmn.TestContext;
import com.lc.ibps.bpmn.api.constant.BpmOperTypeEnum;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import com.lc.ibps.bpmn.persistence.entity.BpmInstReminderRecPo;
import com.lc.ibps.bpmn.persistence.entity.BpmInstSettingPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskChangePo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskSignPo;
import com.lc.ibps.bpmn.repository.BpmInstHisRepository;
import com.lc.ibps.bpmn.repository.BpmInstRepository;
import com.lc.ibps.bpmn.utils.BpmOperUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/** Removing, suspending, forbidding, copying and clearing process instances. */
public class BpmInstManageTest {
	private static final String KEY = "persInst";
	/** Tables (and instance column) a removal clears, then the engine's runtime tables. */
	private static final String[] MODULE = { "ibps_bpm_inst.ID_", "ibps_bpm_approve.PROC_INST_ID_", "ibps_bpm_task.PROC_INST_ID_",
			"ibps_bpm_task_assign.PROC_INST_ID_", "ibps_bpm_task_sign.INST_ID_", "ibps_bpm_task_change.PROC_INST_ID_",
			"ibps_bpm_inst_add_node.INST_ID_", "ibps_bpm_inst_reminder.PROC_INST_ID_", "ibps_bpm_inst_reminder_rec.PROC_INST_ID_" };
	/**
	 * These engine tables are keyed by the engine's instance id, not the module's: rows() adds the
	 * PROC_INST_ID_ column and passes getBpmnInstId.
	 */
	private static final String[] ENGINE = { "ACT_RU_EXECUTION", "ACT_RU_TASK", "ACT_RU_VARIABLE", "ACT_RU_IDENTITYLINK" };
	/** Tables BpmInstHis.clear empties for a finished main instance (oper log only when enabled). */
	private static final String[] CLEARED = { "ibps_bpm_exec.PROC_INST_ID_", "ibps_bpm_inst_reminder.PROC_INST_ID_",
			"ibps_bpm_inst_reminder_rec.PROC_INST_ID_", "ibps_bpm_task_supervise_rec.PROC_INST_ID_",
			"ibps_bpm_task_reminder_rec.PROC_INST_ID_", "ibps_bpm_inst_add_node.INST_ID_", "ibps_bpm_inst_setting.INST_ID_" };

	/**
	 * Shared by every test of the class, as are the instances each test creates, since nothing is
	 * removed between tests.
	 */
	private static BpmInst inst;
	private static BpmInstRepository repo;

	@BeforeClass
	public static void deployDefinition() throws Exception {
		deploy(KEY, bpmn(KEY, chain("startEvent:s", "t1", "endEvent:e"), userTask("t1", "u1", "", "")));
		inst = TestContext.bean(BpmInst.class);
		repo = TestContext.bean(BpmInstRepository.class);
	}

	static JdbcTemplate jdbc() {
		return new JdbcTemplate(TestContext.bean(DataSource.class));
	}

	/**
	 * Splits "table.COLUMN" on the dot into table and column; the names come from the constant
	 * arrays, while the id is bound as a parameter.
	 */
	static int count(String tableDotColumn, String id) {
		String[] t = tableDotColumn.split("\\.");
		return jdbc().queryForObject("SELECT COUNT(*) FROM " + t[0] + " WHERE " + t[1] + "=?", Integer.class, id);
	}

	/** Rows of the instance in the tables a removal clears, then in the engine's tables. */
	static List<Integer> rows(BpmInstPo po) {
		// Counts follow MODULE and then ENGINE, so the list has 9 plus 4, that is 13, entries in a
		// fixed order and two snapshots can be compared with equals.
		List<Integer> n = new ArrayList<>();
		for (String t : MODULE) {
			n.add(count(t, po.getId()));
		}
		for (String t : ENGINE) {
			n.add(count(t + ".PROC_INST_ID_", po.getBpmnInstId()));
		}
		return n;
	}

	static List<Integer> cleared(String id) {
		List<Integer> n = new ArrayList<>();
		for (String t : CLEARED) {
			n.add(count(t, id));
		}
		return n;
	}

	/** A started instance (child of parentId when given) with a row in each record table. */
	static BpmInstPo running(String parentId) {
		BpmInstPo po = start(KEY, "u1", null);
		String id = po.getId();
		BpmTaskSignPo sign = new BpmTaskSignPo();
		sign.setInstId(id);
		TestContext.bean(BpmTaskSign.class).create(sign);
		BpmTaskChangePo change = new BpmTaskChangePo();
		change.setProcInstId(id);
		TestContext.bean(BpmTaskChange.class).create(change);
		// The draft test below expects two ibps_bpm_inst_add_node rows from this call.
		TestContext.bean(BpmInstAddNode.class).saveAddNodes(id, Arrays.asList("a1"), Arrays.asList("i1"), "s1", "s2");
		Map<String, Object> setting = new HashMap<>();
		setting.put("remind", "5");
		setting.put("term", "10");
		TestContext.bean(BpmInstReminder.class).saveReminder(setting, id, "x", "t1", Arrays.asList("a1"));
		BpmInstReminderRecPo rec = new BpmInstReminderRecPo();
		rec.setProcInstId(id);
		TestContext.bean(BpmInstReminderRec.class).create(rec);
		// Reread so the returned object reflects the stored row before the parent id is set on it
		// and written back.
		po = repo.get(id);
		if (parentId != null) {
			po.setParentInstId(parentId);
			inst.update(po);
		}
		return po;
	}

	/** A finished instance copied to the history and gone from the running table, with leftovers to clear. */
	static BpmInstPo finished(String parentId, String formal) {
		BpmInstPo po = running(parentId);
		BpmInstSettingPo setting = new BpmInstSettingPo();
		setting.setInstId(po.getId());
		TestContext.bean(BpmInstSetting.class).create(setting);
		// Each row's ID_ is the table name plus the instance id, so it is unique per table and
		// instance; the recipient row below points at the notify row by that id.
		for (String table : new String[] { "ibps_bpm_task_supervise_rec", "ibps_bpm_task_reminder_rec", "ibps_bpm_oper_notify" }) {
			jdbc().update("INSERT INTO " + table + " (ID_, PROC_INST_ID_) VALUES (?, ?)", table + po.getId(), po.getId());
		}
		jdbc().update("INSERT INTO ibps_bpm_oper_notify_recer (ID_, NOTIFY_ID_) VALUES (?, ?)", po.getId(), "ibps_bpm_oper_notify" + po.getId());
		// Writes an operation log row for the instance, the one historyClear expects to remain
		// until the oper-clear property is set.
		BpmOperUtil.saveInstLog(BpmOperTypeEnum.SUSPEND, "u1", null, po.getId());
		// Finishing the only task as u1 runs the process to its end event, so its status becomes
		// "end".
		finish(task(po.getId(), "t1"), "agree", "u1");
		po = repo.get(po.getId());
		assertEquals("end", po.getStatus());
		po.setIsFormal(formal);
		inst.update(po);
		// The history copy is made before the running row is deleted, so it reads the instance's
		// current values, including isFormal.
		inst.createHistory(po.getId());
		inst.delete(po.getId());
		return po;
	}

	@Test
	public void removeTakesTheWholeInstanceTreeWithItsRecordsAndEngineRows() {
		// A three-level tree plus an unrelated instance; removing the middle child must take the
		// parent and grandchild too.
		BpmInstPo top = running(null), child = running(top.getId()), grandChild = running(child.getId()), other = running(null);
		List<BpmInstPo> tree = Arrays.asList(top, child, grandChild);
		for (BpmInstPo po : tree) {
			// Every table must first hold a row for each tree member, so the zeros after removal
			// show rows were actually removed.
			assertFalse(rows(po).contains(0));
		}
		List<Integer> otherRows = rows(other);

		inst.remove(child.getId());

		for (BpmInstPo po : tree) {
			assertEquals(Collections.nCopies(MODULE.length + ENGINE.length, 0), rows(po));
			assertNull(repo.get(po.getId()));
		}
		// The unrelated instance keeps exactly its earlier counts.
		assertEquals(otherRows, rows(other));
	}

	@Test
	public void removeByIdsLogsEachDropWhileDraftsAndTestInstancesGoTheirWay() {
		BpmInstPo a = running(null), b = running(null);
		// The removing user is u2, so each log row's CREATE_BY_ must be u2.
		login("u2");
		inst.removeByIds(new String[] { a.getId(), b.getId() });
		for (BpmInstPo po : Arrays.asList(a, b)) {
			assertEquals(Collections.nCopies(MODULE.length + ENGINE.length, 0), rows(po));
			// queryForObject needs exactly one row, so this also checks one log entry per removed
			// instance.
			assertEquals("dropInst|u2", jdbc().queryForObject("SELECT CONCAT(OPER_TYPE_, '|', CREATE_BY_) FROM ibps_bpm_oper_log WHERE PROC_INST_ID_=?", String.class, po.getId()));
		}
		// a draft loses its row only
		BpmInstPo draft = running(null);
		draft.setStatus("draft");
		inst.update(draft);
		inst.remove(draft.getId());
		assertEquals(0, count("ibps_bpm_inst.ID_", draft.getId()));
		// Only the instance row goes: the two added-node rows stay.
		assertEquals(2, count("ibps_bpm_inst_add_node.INST_ID_", draft.getId()));
		// test instances (IS_FORMAL_ N) of the key go, formal ones stay
		BpmInstPo test = running(null), formal = running(null);
		test.setIsFormal("N");
		inst.update(test);
		formal.setIsFormal("Y");
		inst.update(formal);
		inst.removeTestInstByDefKey(KEY);
		assertEquals(Collections.nCopies(MODULE.length + ENGINE.length, 0), rows(test));
		assertEquals(1, count("ibps_bpm_inst.ID_", formal.getId()));
	}

	@Test
	public void statusChangesAreLoggedWithTheirCause() {
		BpmInstPo a = running(null), b = running(null);
		// Suspends a by its engine instance id with the cause "holiday"; the unknown engine id on
		// the next line must change nothing and throw nothing.
		inst.updateStatusByBpmnInstanceId(a.getBpmnInstId(), "suspend", "u1", "holiday");
		inst.updateStatusByBpmnInstanceId("unknown", "suspend", "u1", "holiday");
		inst.updateStatusByInstanceIds(Arrays.asList(a.getId(), b.getId()), "running", "u2", null);
		inst.updateStatusByInstanceId(b.getId(), "end", "u2", null);

		assertEquals("running", repo.get(a.getId()).getStatus());
		assertEquals("end", repo.get(b.getId()).getStatus());
		// a's log holds a suspend entry whose content carries the key and the cause in
		// parentheses, then a recover entry without a cause, ordered by ID_.
		assertEquals(Arrays.asList("suspend|u1|挂起【persInst】(holiday)", "recover|u2|恢复【persInst】"), jdbc().queryForList(
				"SELECT CONCAT(OPER_TYPE_, '|', CREATE_BY_, '|', CONTENT_) FROM ibps_bpm_oper_log WHERE PROC_INST_ID_=? ORDER BY ID_", String.class, a.getId()));
		// b gets exactly one log row across its two status changes.
		assertEquals(1, count("ibps_bpm_oper_log.PROC_INST_ID_", b.getId()));
	}

	@Test
	public void keyedUpdatesReachTheRowsAndTheCachedInstances() {
		BpmInstPo a = running(null), b = running(null);
		// Forbids every instance of the key, then lifts it for b only; the type update by a's
		// definition id also reaches b, which shares that definition.
		inst.updForbiddenByDefKey(KEY, 1);
		inst.updForbiddenByInstId(b.getId(), 0);
		inst.updateTypeIdByDefId("type1", Arrays.asList(a.getProcDefId()));
		assertEquals(Integer.valueOf(1), repo.get(a.getId()).getIsForbidden());
		assertEquals(Integer.valueOf(0), repo.get(b.getId()).getIsForbidden());
		assertEquals("type1", repo.get(b.getId()).getTypeId());

		inst.createHistory(a.getId());
		// An unknown id produces no history row and no exception.
		inst.createHistory("unknown");
		assertEquals("type1", TestContext.bean(BpmInstHisRepository.class).get(a.getId()).getTypeId());
		assertEquals(0, count("ibps_bpm_inst_his.ID_", "unknown"));
	}

	@Test
	public void historyClearTakesTheLeftoversOfFinishedMainInstances() {
		BpmInstPo main = finished(null, null), sub = finished(main.getId(), null);
		List<Integer> subRows = cleared(sub.getId());
		// Collected before clearing, since the join through ibps_bpm_exec finds nothing once those
		// rows are gone.
		List<Object> seqIds = jdbc().queryForList("SELECT s.ID_ FROM ibps_bpm_exec_seq s JOIN ibps_bpm_exec e ON e.ID_=s.TARGET_EXEC_ID_ WHERE e.PROC_INST_ID_=?", Object.class, main.getId());
		assertFalse(cleared(main.getId()).contains(0));
		assertFalse(seqIds.isEmpty());
		BpmInstHis his = TestContext.bean(BpmInstHis.class);

		// The first clear empties every leftover table of the main instance, keeps the
		// sub-instance's rows because it has a parent, removes the collected exec_seq rows and
		// keeps the operation log.
		his.clear();
		assertEquals(Collections.nCopies(CLEARED.length, 0), cleared(main.getId()));
		assertEquals(subRows, cleared(sub.getId()));
		// The IN list gets one placeholder per collected id, each bound as a parameter.
		assertEquals(0, (int) jdbc().queryForObject("SELECT COUNT(*) FROM ibps_bpm_exec_seq WHERE ID_ IN (" + String.join(",", Collections.nCopies(seqIds.size(), "?")) + ")", Integer.class, seqIds.toArray()));
		assertEquals(1, count("ibps_bpm_oper_log.PROC_INST_ID_", main.getId()));

		// with auto.clear.bpm.oper.enabled the operation log and notices go too
		BpmInstSettingPo setting = new BpmInstSettingPo();
		setting.setInstId(main.getId());
		TestContext.bean(BpmInstSetting.class).create(setting);
		// The property is cleared in finally so it cannot affect later tests, even when clear
		// throws.
		System.setProperty("auto.clear.bpm.oper.enabled", "true");
		try {
			his.clear();
		} finally {
			System.clearProperty("auto.clear.bpm.oper.enabled");
		}
		assertEquals(0, count("ibps_bpm_oper_log.PROC_INST_ID_", main.getId()));
		assertEquals(0, count("ibps_bpm_oper_notify.PROC_INST_ID_", main.getId()));
		assertEquals(0, count("ibps_bpm_oper_notify_recer.ID_", main.getId()));
		assertEquals(0, count("ibps_bpm_inst_setting.INST_ID_", main.getId()));
		// Even with the property set, the sub-instance keeps its log row.
		assertEquals(1, count("ibps_bpm_oper_log.PROC_INST_ID_", sub.getId()));
	}

	@Test
	public void historyRemovalWalksTheHistoryTree() {
		BpmInstPo main = finished(null, null), sub = finished(main.getId(), null), test = finished(null, "N");
		BpmInstHis his = TestContext.bean(BpmInstHis.class);
		BpmInstHisRepository hisRepo = TestContext.bean(BpmInstHisRepository.class);
		// The type update by definition id reaches the sub-instance's history, which shares the
		// main instance's definition.
		his.updateTypeIdByDefId("type2", Arrays.asList(main.getProcDefId()));
		assertEquals("type2", hisRepo.get(sub.getId()).getTypeId());

		// Removing the sub-instance's history removes its main instance as well, while the
		// unrelated test instance stays.
		his.remove(sub.getId());
		assertNull(hisRepo.get(main.getId()));
		assertNull(hisRepo.get(sub.getId()));
		assertEquals(1, count("ibps_bpm_inst_his.ID_", test.getId()));
		// Test instances (IS_FORMAL_ N) of the key are removed from history by key.
		his.removeTestInstByDefKey(KEY);
		assertEquals(0, count("ibps_bpm_inst_his.ID_", test.getId()));
	}
}

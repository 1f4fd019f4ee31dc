/*
 * Tests the domain beans that store reminder settings, reminder records, added nodes and
 * per-instance definition XML, checking the rows they leave in the database. Each test builds
 * instance ids from a letter prefix and a generated unique id, so its rows can be counted apart
 * from other data. Rows are read back through the jdbc and count helpers shared with
 * BpmInstManageTest. Delete calls are also given unknown ids, and the tests check that rows of
 * instances not named are left in place.
 */
package com.lc.ibps.bpmn.domain;

import static com.lc.ibps.bpmn.TestProcesses.*;
import static com.lc.ibps.bpmn.domain.BpmInstManageTest.count;
import static com.lc.ibps.bpmn.domain.BpmInstManageTest.jdbc;
import static org.junit.Assert.*;

import com.lc.ibps.base.framework.id.UniqueIdUtil;
import com.lc.ibps.bpmn.TestContext;
import com.lc.ibps.bpmn.api.nat.def.NatProDefineService;
import com.lc.ibps.bpmn.persistence.entity.BpmInstDefXmlPo;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import com.lc.ibps.bpmn.persistence.entity.BpmInstReminderRecPo;
import com.lc.ibps.bpmn.repository.BpmInstDefXmlRepository;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/** Reminder settings and records, added nodes and instance XML of process instances. */
public class BpmInstRecordsTest {

	/**
	 * Stores one reminder record for the instance and task, then returns the id read from the
	 * entity after create, so create is expected to fill it.
	 */
	private static String rec(String instId, String taskId) {
		BpmInstReminderRecPo rec = new BpmInstReminderRecPo();
		rec.setProcInstId(instId);
		rec.setTaskId(taskId);
		TestContext.bean(BpmInstReminderRec.class).create(rec);
		return rec.getId();
	}

	@Test
	public void reminderSettingsAreSavedPerNodeAndDeletedWithTheirRecords() {
		BpmInstReminder domain = TestContext.bean(BpmInstReminder.class);
		// Three instances give one deletion path each: a is removed by deleteByInst, b by
		// delByInst, and c is never deleted.
		String a = "A" + UniqueIdUtil.getId(), b = "B" + UniqueIdUtil.getId(), c = "C" + UniqueIdUtil.getId();
		Map<String, Object> content = new HashMap<>();
		content.put("msgType", "mail");
		content.put("html", "<b>go</b>");
		content.put("plainText", "go");
		Map<String, Object> setting = new HashMap<>();
		setting.put("remind", "5");
		setting.put("term", "none");
		setting.put("dueAction", "agree");
		setting.put("messageContent", content);
		// Each instance gets one setting row per node, two in all, and one reminder record.
		for (String inst : new String[] { a, b, c }) {
			domain.saveReminder(setting, inst, "xml1", "t1", Arrays.asList("n1", "n2"));
			rec(inst, "task" + inst);
		}
		// The expected rows show the HTML stored entity-escaped, a term of "none" stored as a null
		// due time, and caltime as the relative time type.
		assertEquals(Arrays.asList("n1|t1|xml1|5|null|caltime|agree|mail|&lt;b&gt;go&lt;/b&gt;|go", "n2|t1|xml1|5|null|caltime|agree|mail|&lt;b&gt;go&lt;/b&gt;|go"),
				jdbc().queryForList("SELECT CONCAT_WS('|', NODE_ID_, REL_NODE_ID_, PROC_DEF_ID_, START_TIME_, COALESCE(CAST(DUE_TIME_ AS VARCHAR), 'null'), REL_TIME_TYPE_, DUE_ACTION_, MSG_TYPE_, HTML_, PLAIN_TEXT_)"
						+ " FROM ibps_bpm_inst_reminder WHERE PROC_INST_ID_=? ORDER BY NODE_ID_", String.class, a));
		// no setting, or neither time: nothing saved
		setting.put("remind", "");
		setting.put("term", null);
		domain.saveReminder(setting, "X" + a, "xml1", "t1", Arrays.asList("n1"));
		// An empty setting with a null node list is accepted without error and saves nothing.
		domain.saveReminder(new HashMap<>(), "X" + a, "xml1", "t1", null);
		assertEquals(0, count("ibps_bpm_inst_reminder.PROC_INST_ID_", "X" + a));
		// one time blank: saved with the other
		setting.put("term", "30");
		// Remind is still blank and term is now 30, so the row keeps START_TIME_ null and
		// DUE_TIME_ 30.
		domain.saveReminder(setting, "Y" + a, "xml1", "t1", Arrays.asList("n1"));
		assertEquals(Arrays.asList("null|30"), jdbc().queryForList("SELECT CONCAT_WS('|', COALESCE(CAST(START_TIME_ AS VARCHAR), 'null'), DUE_TIME_)"
				+ " FROM ibps_bpm_inst_reminder WHERE PROC_INST_ID_=?", String.class, "Y" + a));

		// Deleting an id with no rows must not throw or touch other instances.
		domain.deleteByInst("unknown");
		domain.deleteByInst(a);
		domain.delByInst(Arrays.asList(b, "unknown"));
		for (String inst : new String[] { a, b, c }) {
			// Only c keeps rows: 2 settings (one per node) and 1 record; a and b expect 0 of each.
			int left = inst == c ? 1 : 0;
			assertEquals(2 * left, count("ibps_bpm_inst_reminder.PROC_INST_ID_", inst));
			assertEquals(left, count("ibps_bpm_inst_reminder_rec.PROC_INST_ID_", inst));
		}
	}

	@Test
	public void expiredReminderRecordsAreThoseOfTasksNoLongerOpen() throws Exception {
		// Deploys a one-task process, so the only open task is t1; the records for the task ids
		// "gone" and "done" match no open task.
		deploy("persRec", bpmn("persRec", chain("startEvent:s", "t1", "endEvent:e"), userTask("t1", "u1", "", "")));
		BpmInstPo inst = start("persRec", "u1", null);
		String open = rec(inst.getId(), task(inst.getId(), "t1").getId()), gone = rec(inst.getId(), "gone"), done = rec(inst.getId(), "done");
		TestContext.bean(BpmInstReminderRec.class).delExpired();
		assertEquals(Arrays.asList(open), jdbc().queryForList("SELECT ID_ FROM ibps_bpm_inst_reminder_rec WHERE ID_ IN (?, ?, ?)", String.class, open, gone, done));
	}

	@Test
	public void addedNodesAreSavedWithTheirSettingAndDeletedByInstance() {
		BpmInstAddNode domain = TestContext.bean(BpmInstAddNode.class);
		String a = "A" + UniqueIdUtil.getId(), b = "B" + UniqueIdUtil.getId(), c = "C" + UniqueIdUtil.getId();
		for (String inst : new String[] { a, b, c }) {
			// Each instance gets one row per sign node with setting id signSet and one per inform
			// node with informSet, 3 rows in all, as c's count later shows.
			domain.saveAddNodes(inst, Arrays.asList("s1", "s2"), Arrays.asList("i1"), "signSet", "informSet");
		}
		// Ordering by node id puts the inform node i1 before s1 and s2.
		assertEquals(Arrays.asList("i1|informSet", "s1|signSet", "s2|signSet"), jdbc().queryForList(
				"SELECT CONCAT(NODE_ID_, '|', SETTING_ID_) FROM ibps_bpm_inst_add_node WHERE INST_ID_=? ORDER BY NODE_ID_", String.class, a));
		domain.delByInst(Arrays.asList(a, b));
		domain.delByInst(Arrays.asList("unknown"));
		assertEquals(0, count("ibps_bpm_inst_add_node.INST_ID_", a) + count("ibps_bpm_inst_add_node.INST_ID_", b));
		assertEquals(3, count("ibps_bpm_inst_add_node.INST_ID_", c));
	}

	@Test
	public void instanceXmlIsSavedOnceAndDeletedWithItsDeployment() throws Exception {
		NatProDefineService nat = TestContext.bean(NatProDefineService.class);
		BpmInstDefXml domain = TestContext.bean(BpmInstDefXml.class);
		String bpmn = bpmn("persInstXml", chain("startEvent:s", "endEvent:e"));
		String a = "A" + UniqueIdUtil.getId(), b = "B" + UniqueIdUtil.getId();
		// The same BPMN is deployed twice, giving two deployments and two definition ids, one for
		// each instance.
		String[] deploys = { nat.deploy("", "persInstXml", bpmn), nat.deploy("", "persInstXml", bpmn) };
		String[] defs = { nat.getProcessDefinitionIdByDeployId(deploys[0]), nat.getProcessDefinitionIdByDeployId(deploys[1]) };
		// The second save for instance a reuses the row of the first, with the same id and one row
		// in total. It replaces the XML and the deploy and BPMN definition ids, but keeps the
		// first definition id, def1.
		BpmInstDefXmlPo first = domain.saveInstXml(a, "<d/>", bpmn, "old", "old", "def1");
		BpmInstDefXmlPo again = domain.saveInstXml(a, "<d2/>", bpmn, deploys[0], defs[0], "def2");
		domain.saveInstXml(b, "<d/>", bpmn, deploys[1], defs[1], "def1");
		assertEquals(first.getId(), again.getId());
		assertEquals(1, count("ibps_bpm_inst_def_xml.INST_ID_", a));
		BpmInstDefXmlPo saved = TestContext.bean(BpmInstDefXmlRepository.class).getByInstId(a);
		assertEquals("<d2/>|" + deploys[0] + "|" + defs[0] + "|def1", saved.getDefXml() + "|" + saved.getDeployId() + "|" + saved.getBpmnDefId() + "|" + saved.getDefId());

		// Deleting a's XML also removes the deployment that XML points to. In the loop left equals
		// i: deploys[0] expects 0 rows in each engine table, and deploys[1], still used by b,
		// expects 1.
		domain.deleteByInstId(a);
		assertNull(TestContext.bean(BpmInstDefXmlRepository.class).getByInstId(a));
		for (int i = 0; i < 2; i++) {
			int left = i;
			assertEquals(left, count("ACT_RE_PROCDEF.ID_", defs[i]));
			assertEquals(left, count("ACT_GE_BYTEARRAY.DEPLOYMENT_ID_", deploys[i]));
			assertEquals(left, count("ACT_RE_DEPLOYMENT.ID_", deploys[i]));
		}
		assertEquals(1, count("ibps_bpm_inst_def_xml.INST_ID_", b));
	}
}

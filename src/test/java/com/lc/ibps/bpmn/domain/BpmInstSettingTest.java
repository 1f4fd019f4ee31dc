/*
 * Tests adding signers and informers to a running instance while its approve task is finished. A
 * three-node definition with a diagram is deployed once, and each test starts a fresh instance and
 * attaches add-signature or inform settings to the finish command. The tests then check the
 * current task list, the per-instance definition the instance is moved to, and the setting,
 * added-node and reminder rows. The helpers now and done read and drive tasks by name and owner,
 * so each step reads as an expected state. The last two tests cover the defaults filled in by
 * createSettingPo, and the designer path in which a diagram edited by the caller is carried
 * through the setting cache.
 */
package com.lc.ibps.bpmn.domain;

import static com.lc.ibps.bpmn.TestProcesses.*;
import static org.junit.Assert.*;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.bpmn.TestContext;
import com.lc.ibps.bpmn.cmd.IbpsTaskFinishCmd;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import com.lc.ibps.bpmn.persistence.entity.BpmInstSettingPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.BeforeClass;
import org.junit.Test;

/** Add signature and inform on a running instance. */
public class BpmInstSettingTest {

	/**
	 * Id of the shared deployment's definition; comparing an instance's definition id with it
	 * shows whether the instance was moved to a per-instance definition.
	 */
	private static String bpmnDefId;

	/** start -> approve (u2) -> check (u1) -> end, with incoming/outgoing and a diagram: def XML and BPMN XML at once. */
	public static String xml(String key) {
		// Flows f1 to f3 join neighbours, so node i has incoming f(i) and outgoing f(i+1); the
		// start event has no incoming flow and the end event no outgoing one.
		String[] n = {"startEvent:s", "userTask:approve", "userTask:check", "endEvent:e"};
		StringBuilder p = new StringBuilder(), d = new StringBuilder();
		for (int i = 0; i < 4; i++) {
			String[] k = n[i].split(":");
			// For i=1 (approve) this gives <incoming>f1</incoming><outgoing>f2</outgoing>.
			String io = (i > 0 ? "<incoming>f" + i + "</incoming>" : "") + (i < 3 ? "<outgoing>f" + (i + 1) + "</outgoing>" : "");
			// The two middle nodes become user tasks, approve for u2 and check for u1, with their
			// flow refs passed to userTask; the events are written as plain elements.
			p.append(i == 1 || i == 2 ? userTask(k[1], i == 1 ? "u2" : "u1", "", io) : "<" + k[0] + " id=\"" + k[1] + "\">" + io + "</" + k[0] + ">");
			// Shapes 100 wide are laid out 150 apart at x = 100, 250, 400, 550. The edge from node
			// i runs from its right side at 200+150i to the next shape's left side at 250+150i,
			// e.g. 200 to 250 for i=0.
			d.append("<bpmndi:BPMNShape id=\"" + k[1] + "_di\" bpmnElement=\"" + k[1] + "\"><dc:Bounds x=\"" + (100 + 150 * i) + "\" y=\"80\" width=\"100\" height=\"80\"/></bpmndi:BPMNShape>");
			if (i < 3) {
				p.append("<sequenceFlow id=\"f" + (i + 1) + "\" sourceRef=\"" + k[1] + "\" targetRef=\"" + n[i + 1].split(":")[1] + "\"/>");
				d.append("<bpmndi:BPMNEdge id=\"f" + (i + 1) + "_di\" bpmnElement=\"f" + (i + 1) + "\"><di:waypoint x=\"" + (200 + 150 * i)
						+ "\" y=\"120\"/><di:waypoint x=\"" + (250 + 150 * i) + "\" y=\"120\"/></bpmndi:BPMNEdge>");
			}
		}
		String ns = "";
		// The diagram namespace prefixes are inserted before the first " targetNamespace" of
		// bpmn's output, and the diagram is placed right after the closing process tag.
		for (String[] x : new String[][] {{"bpmndi", "BPMN/20100524/DI"}, {"dc", "DD/20100524/DC"}, {"di", "DD/20100524/DI"}, {"omgdc", "DD/20100524/DC"}, {"omgdi", "DD/20100524/DI"}}) {
			ns += " xmlns:" + x[0] + "=\"http://www.omg.org/spec/" + x[1] + "\"";
		}
		return bpmn(key, p.toString()).replaceFirst(" targetNamespace", ns + " targetNamespace").replace("</process>",
				"</process><bpmndi:BPMNDiagram id=\"d\"><bpmndi:BPMNPlane id=\"pl\" bpmnElement=\"" + key + "\">" + d + "</bpmndi:BPMNPlane></bpmndi:BPMNDiagram>");
	}

	@BeforeClass
	public static void deployOnce() throws Exception {
		// Deployed once per class; every test starts instances of addsignA.
		bpmnDefId = deploy("addsignA", xml("addsignA")).getBpmnDefId();
	}

	/**
	 * Reads arguments as alternating key and value pairs; an odd count throws at kv[i + 1], and
	 * each key must be a String.
	 */
	static Map<String, Object> setting(Object... kv) {
		Map<String, Object> m = new HashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	/** Current tasks as "name@owner", sorted. */
	static String now(BpmInstPo inst) {
		// Sorting makes the string independent of the order in which tasks were created.
		return tasks(inst.getId()).stream().map(t -> t.getName() + "@" + t.getOwnerId()).sorted().collect(Collectors.joining(" "));
	}

	/** Finishes the current task of that name as its owner. */
	static void done(BpmInstPo inst, String name) {
		// Throws NoSuchElementException when no current task has that name.
		BpmTaskPo t = tasks(inst.getId()).stream().filter(x -> x.getName().equals(name)).findFirst().get();
		finish(t, "agree", t.getOwnerId());
	}

	/**
	 * Starts an instance as u1 and finishes approve as u2; either setting may be null, meaning it
	 * is not attached.
	 */
	static BpmInstPo approveWith(Map<String, Object> add, Map<String, Object> inform) {
		BpmInstPo inst = start("addsignA", "u1", null);
		IbpsTaskFinishCmd cmd = cmd(task(inst.getId(), "approve"), "agree", "u2");
		cmd.setAddSignatureSetting(add);
		cmd.setInformSetting(inform);
		finish(cmd);
		return inst;
	}

	static String instDefId(BpmInstPo inst) {
		// get(0) assumes the instance row exists.
		return (String) rows("SELECT BPMN_DEF_ID_ FROM ibps_bpm_inst WHERE ID_=?", inst.getId()).get(0).get("BPMN_DEF_ID_");
	}

	@Test
	public void addSignatureRunsTheInstanceThroughTheAddedTasks() {
		// With no mode given, the two employees get two parallel added tasks, one for each user.
		BpmInstPo inst = approveWith(setting("employees", "user1,user3"), null);
		assertEquals("approve(加签1)@u1 approve(加签2)@u3", now(inst));
		String defId = instDefId(inst);
		// Adding signers moves the instance off the shared definition onto a new one.
		assertNotEquals(bpmnDefId, defId);
		// the instance, its tasks, approvals and engine rows run on the new definition, stored with the instance
		assertEquals("[{ID=" + defId + "}]", rows("SELECT PROC_DEF_ID_ ID FROM ACT_RU_EXECUTION WHERE PROC_INST_ID_=? UNION SELECT PROC_DEF_ID_ FROM ACT_RU_TASK"
				+ " WHERE PROC_INST_ID_=? UNION SELECT BPMN_DEF_ID_ FROM ibps_bpm_task WHERE PROC_INST_ID_=? UNION SELECT PROC_DEF_ID_ FROM ibps_bpm_approve"
				+ " WHERE PROC_INST_ID_=? UNION SELECT BPMN_DEF_ID_ FROM ibps_bpm_inst_def_xml WHERE INST_ID_=?",
				inst.getBpmnInstId(), inst.getBpmnInstId(), inst.getId(), inst.getId(), inst.getId()).toString());
		// The setting is stored with concurrent as its default mode and has one added node per
		// employee, N=2.
		assertEquals("[{TYPE_=addSignature, ASSIGN_=user1,user3, MODE_=concurrent, N=2}]", rows("SELECT TYPE_,ASSIGN_,MODE_,(SELECT COUNT(*) FROM"
				+ " ibps_bpm_inst_add_node a WHERE a.SETTING_ID_=s.ID_) N FROM ibps_bpm_inst_setting s WHERE INST_ID_=?", inst.getId()).toString());
		done(inst, "approve(加签1)");
		done(inst, "approve(加签2)");
		// Flow reaches check only after both added tasks are finished.
		assertEquals("check@u1", now(inst));
	}

	@Test
	public void modesPriorityAndReturnShapeTheRun() {
		// inform (priority 1, back to the acting user) comes before the serial add signature (priority 2)
		BpmInstPo inst = approveWith(setting("employees", "user1,user3", "mode", "serial", "remind", "5", "term", "none"),
				setting("employees", "user2", "priority", 1, "isCallback", true));
		// Each step asserts the one current task and then finishes it. The order is the inform
		// task, a task back to the acting user u2 (isCallback), the two serial signers one at a
		// time, then check.
		for (String step : new String[] {"approve(知会1)@u2", "approve(加签后返回)@u2", "approve(加签1)@u1", "approve(加签2)@u3", "check@u1"}) {
			assertEquals(step, now(inst));
			done(inst, step.substring(0, step.indexOf('@')));
		}
		assertEquals("[{STATUS_=end}]", rows("SELECT STATUS_ FROM ibps_bpm_inst WHERE ID_=?", inst.getId()).toString());
		String defId = instDefId(inst);
		// Remind 5 is stored on both serial added nodes, so two rows have START_TIME_=5.
		assertEquals(2, rows("SELECT * FROM ibps_bpm_inst_reminder WHERE PROC_INST_ID_=? AND START_TIME_=5", inst.getId()).size());
		// deleteByInstIds removes the settings, the instance XML with its deployment, and the reminders
		TestContext.bean(BpmInstSetting.class).deleteByInstIds(new String[] {inst.getId()});
		// The four counts add up to zero only when settings, instance XML, reminders and the
		// per-instance definition are all gone.
		assertEquals("[{C=0}]", rows("SELECT (SELECT COUNT(*) FROM ibps_bpm_inst_setting WHERE INST_ID_=?)+(SELECT COUNT(*) FROM ibps_bpm_inst_def_xml WHERE INST_ID_=?)"
				+ "+(SELECT COUNT(*) FROM ibps_bpm_inst_reminder WHERE PROC_INST_ID_=?)+(SELECT COUNT(*) FROM ACT_RE_PROCDEF WHERE ID_=?) C",
				inst.getId(), inst.getId(), inst.getId(), defId).toString());

		// next: the added tasks run beside the next node and join after it
		inst = approveWith(setting("employees", "user1,user3", "mode", "next"), null);
		// In next mode the added tasks open alongside check, and finishing check leaves them open.
		assertEquals("approve(加签1)@u1 approve(加签2)@u3 check@u1", now(inst));
		done(inst, "check");
		assertEquals("approve(加签1)@u1 approve(加签2)@u3", now(inst));
	}

	@Test
	public void settingWithoutUsersIsRefused() {
		BpmInstPo inst = start("addsignA", "u1", null);
		IbpsTaskFinishCmd cmd = cmd(task(inst.getId(), "approve"), "agree", "u2");
		// Without employees the finish must fail with the add-signature message.
		cmd.setAddSignatureSetting(setting("mode", "serial"));
		try {
			finish(cmd);
			fail();
		} catch (BaseException e) {
			assertTrue(e.getMessage().contains(StateEnum.ERROR_BPMN_INSTANCE_ADDSIGNATURE_ASSIGN_NOT_NULL.getText()));
		}
		// The failed finish leaves the task, the definition and the settings unchanged.
		assertEquals("approve@u2", now(inst));
		assertEquals(bpmnDefId, instDefId(inst));
		assertTrue(rows("SELECT * FROM ibps_bpm_inst_setting WHERE INST_ID_=?", inst.getId()).isEmpty());
		try {
			// A blank employees string is refused too; with false as the last argument the error
			// is the inform one, so that flag chooses between add signature and inform.
			TestContext.bean(BpmInstSetting.class).createSettingPo(setting("employees", " "), inst.getId(), "approve", false);
			fail();
		} catch (BaseException e) {
			assertEquals(StateEnum.ERROR_BPMN_INSTANCE_INFORM_ASSIGN_NOT_NULL.getCode(), e.getCode());
		}
	}

	@Test
	public void createSettingPoFillsDefaults() {
		BpmInstSetting domain = TestContext.bean(BpmInstSetting.class);
		// An empty setting gives no PO at all.
		assertNull(domain.createSettingPo(new HashMap<>(), "i", "n", true));
		// Defaults: mode concurrent, priority 2, and a null post logic when isCallback is false;
		// the node and instance ids are copied as given.
		BpmInstSettingPo po = domain.createSettingPo(setting("employees", "user1", "isCallback", false), "i", "n", true);
		assertEquals("addSignature concurrent 2 null n i", po.getType() + " " + po.getMode() + " " + po.getPriority() + " " + po.getPostLogic() + " " + po.getNodeId() + " " + po.getInstId());
		// False gives type inform, isCallback true gives post logic back, and mode and priority
		// are taken as given.
		po = domain.createSettingPo(setting("employees", "user1", "mode", "next", "isCallback", true, "priority", 3), "i", "n", false);
		assertEquals("inform next 3 back", po.getType() + " " + po.getMode() + " " + po.getPriority() + " " + po.getPostLogic());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void designerPathDeploysTheDiagramItWasGiven() {
		BpmInstSetting domain = TestContext.bean(BpmInstSetting.class);
		BpmInstPo inst = start("addsignA", "u1", null);
		BpmTaskPo task = task(inst.getId(), "approve");
		login("u2");
		Map<String, Object> add = setting("employees", "user1");
		// With true, getXml builds the add-signature XML without finishing the task, and returns
		// the new node ids and both XML forms under the keys read below.
		Map<String, Object> xmls = domain.getXml(add, null, inst.getId(), task, true);
		String node = ((List<String>) xmls.get("addSignatureNodeIds_")).get(0);
		// Moves the first added node's shape to x=9999, so the edited diagram can be told apart
		// from one that is rebuilt. Java reads $19999 as group 1 followed by 9999, because the
		// pattern has no group 19.
		String def = ((String) xmls.get("addSignatureDefXml_")).replaceFirst("(bpmnElement=\"" + node + "\" id=\"" + node + "_di\"><dc:Bounds x=\")\\d+", "$19999");
		assertTrue(def.contains("x=\"9999\""));
		// The cache holds the BPMN XML but not the definition XML, and a task id with nothing
		// cached gives an empty map.
		domain.saveSettingCache(xmls, inst.getId(), task.getId());
		assertEquals(xmls.get("addSignatureBpmnXml_"), domain.getSettingCache(inst.getId(), task.getId()).get("addSignatureBpmnXml_"));
		assertFalse(domain.getSettingCache(inst.getId(), task.getId()).containsKey("addSignatureDefXml_"));
		assertTrue(domain.getSettingCache(inst.getId(), "").isEmpty());

		IbpsTaskFinishCmd cmd = cmd(task, "agree", "u2");
		cmd.setAddSignatureSetting(add);
		// The edited definition XML goes in as a transit variable. The finish deploys it, so the
		// stored BPMN XML has x=9999, and it clears the task's cache entry.
		cmd.addTransitVars("addSignatureDefXml_", def);
		finish(cmd);
		assertEquals("approve(加签1)@u1", now(inst));
		String bpmn = (String) rows("SELECT BPMN_XML_ FROM ibps_bpm_inst_def_xml WHERE INST_ID_=?", inst.getId()).get(0).get("BPMN_XML_");
		assertTrue(bpmn.contains("x=\"9999\""));
		assertNull(domain.getSettingCache(inst.getId(), task.getId()));
		// with no cached XML left for the task, the XML is built anew from the setting
		inst = start("addsignA", "u1", null);
		// This is a fresh instance with no cache entry; the same setting and transit variable
		// still give one added task.
		cmd = cmd(task(inst.getId(), "approve"), "agree", "u2");
		cmd.setAddSignatureSetting(add);
		cmd.addTransitVars("addSignatureDefXml_", def);
		finish(cmd);
		assertEquals("approve(加签1)@u1", now(inst));
	}
}

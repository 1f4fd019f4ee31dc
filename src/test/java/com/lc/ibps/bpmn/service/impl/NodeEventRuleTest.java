package com.lc.ibps.bpmn.service.impl;

import static com.lc.ibps.bpmn.TestProcesses.*;
import static org.junit.Assert.*;

import com.lc.ibps.base.framework.id.UniqueIdUtil;
import com.lc.ibps.bpmn.TestContext;
import com.lc.ibps.bpmn.cmd.IbpsTaskFinishCmd;
import com.lc.ibps.bpmn.domain.BpmDefEvent;
import com.lc.ibps.bpmn.persistence.entity.BpmDefEventPo;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import com.lc.ibps.bpmn.utils.BpmDefineScritpUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The node's complete script built by BpmDefineScritpUtil.getEventScript runs when the task
 * completes and BpmDefineScriptServiceImpl.sync copies the mapped fields of business object leave
 * (table t_leave) to the form leaveArchiveForm's table t_leave_archive.
 */
public class NodeEventRuleTest {
	private static final String KEY = "engRule", BLANK = "engRuleBlank", CROSS = "engRuleCross";

	@BeforeClass
	public static void deployDefinitions() throws Exception {
		rule(KEY, "{\"key\":\"days\",\"mapKey\":\"days\"},{\"key\":\"reason\",\"mapKey\":\"reason\"}");
		rule(BLANK, "{\"key\":\"days\",\"mapKey\":\"days\"},{\"key\":\"reason\",\"mapKey\":\"\"}");
		rule(CROSS, "{\"key\":\"reason\",\"mapKey\":\"days\"},{\"key\":\"days\",\"mapKey\":\"reason\"}");
	}

	/** A definition whose node t1 runs rule r1 (when the submitted days are not 1) with the mapping entries. */
	private static void rule(String key, String mapping) throws Exception {
		String script = BpmDefineScritpUtil.getEventScript("leave?.get('days')?.toString() != '1'", Map.of("id", "r1"));
		String ext = "<bpm:userScripts><bpm:userScript userScriptType=\"complete\">" + script.replace("&", "&amp;").replace("<", "&lt;")
				+ "</bpm:userScript></bpm:userScripts>";
		BpmDefEventPo event = new BpmDefEventPo();
		event.setId(UniqueIdUtil.getId());
		event.setProcDefId(deploy(key, bpmn(key, "<extensionElements><bpm:boDefine key=\"leave\" version=\"1\" saveType=\"table\"/></extensionElements>",
				chain("startEvent:s", "t1", "endEvent:e"), userTask("t1", "u1", ext, ""))).getId());
		event.setNodeId("t1");
		event.setEventType("complete");
		event.setSetting("[{\"id\":\"r1\",\"formKey\":\"leaveArchiveForm\",\"mappingFields\":[" + mapping + "]}]");
		TestContext.bean(BpmDefEvent.class).create(event);
	}

	/** Runs an instance of the key on new business row rowId, which the task's form saves with the data. */
	private static void run(String key, String rowId, String busData) {
		BpmInstPo inst = start(key, "u1", null);
		IbpsTaskFinishCmd cmd = cmd(task(inst.getId(), "t1"), "agree", "u1");
		cmd.setDataMode("table");
		cmd.setBusinessKey(rowId);
		cmd.setBusData(busData);
		finish(cmd);
	}

	private static List<Object> archive(String rowId) {
		List<Map<String, Object>> rows = rows("SELECT id_, days_, reason_ FROM t_leave_archive WHERE id_=?", rowId);
		return rows.isEmpty() ? null : Arrays.asList(rows.get(0).values().toArray());
	}

	@Test
	public void completingTheTaskCopiesTheMappedFieldsToANewTargetRow() {
		String rowId = UniqueIdUtil.getId();
		run(KEY, rowId, "{\"days\":\"4\",\"reason\":\"sick\"}");
		assertEquals(List.of(rowId, "4", "sick"), archive(rowId));
		// a key with a quote is a value like any other; the mapping pairs fields, whatever the column order
		String quoted = "it's " + UniqueIdUtil.getId(), cross = UniqueIdUtil.getId();
		run(KEY, quoted, "{\"days\":\"2\",\"reason\":\"rest\"}");
		run(CROSS, cross, "{\"days\":\"3\",\"reason\":\"flu\"}");
		assertEquals(List.of(quoted, "2", "rest"), archive(quoted));
		assertEquals(List.of(cross, "flu", "3"), archive(cross));
	}

	@Test
	public void anExistingRowIsUpdatedABlankEntryIsLeftOutAFalseConditionCopiesNothing() {
		String existing = "it's " + UniqueIdUtil.getId(), blank = UniqueIdUtil.getId(), none = UniqueIdUtil.getId();
		new JdbcTemplate(TestContext.bean(DataSource.class)).update("INSERT INTO t_leave_archive (id_, days_, reason_) VALUES (?,'4','sick')", existing);
		run(KEY, existing, "{\"days\":\"6\",\"reason\":\"flu\"}");
		run(BLANK, blank, "{\"days\":\"4\",\"reason\":\"sick\"}");
		run(KEY, none, "{\"days\":\"1\",\"reason\":\"sick\"}");
		assertEquals(List.of(existing, "6", "flu"), archive(existing));
		assertEquals(Arrays.asList(blank, "4", null), archive(blank));
		assertNull(archive(none));
	}
}

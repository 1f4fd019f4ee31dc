/*
 * Deploys once a definition whose nodes carry many extensions, and inserts event, reminder,
 * trigger flow and trigger param rows for node u1. The tests then check the node maps that
 * JacksonBpmDefineNodeBuilder builds. Maps go through a JSON round trip so they match what the
 * designer receives, and at and all read them by dotted path or collect one key across a list. The
 * last test passes the data builder's map through the settings builder and looks for fragments of
 * its output.
 */
package com.lc.ibps.bpmn.helper.data;

import static com.lc.ibps.bpmn.TestProcesses.*;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.bpmn.TestContext;
import com.lc.ibps.bpmn.api.define.IBpmDefineReader;
import com.lc.ibps.bpmn.api.model.define.IBpmProcDefine;
import com.lc.ibps.bpmn.api.model.define.IBpmProcExtendDefine;
import com.lc.ibps.bpmn.domain.BpmDefEvent;
import com.lc.ibps.bpmn.helper.JacksonBpmDefineDataBuilder;
import com.lc.ibps.bpmn.helper.setting.JacksonBpmDefineNodeSettinglBuilder;
import com.lc.ibps.bpmn.persistence.entity.BpmDefEventPo;

/** A stored definition's nodes as the designer's node maps. */
public class JacksonBpmDefineNodeBuilderTest {

	/**
	 * One rule, days greater than 3, used both as the condition of gateway exit c1 and as the rule
	 * of event entry ru1.
	 */
	static final String RULE = "{\"condition\":\"AND\",\"rules\":[{\"field\":\"days\",\"type\":\"integer\",\"operator\":\"greater\",\"value\":3}]}";
	static String defId;

	@BeforeClass
	public static void store() throws Exception {
		// u1 carries a create script, a complete script typed as a rule, jumpType common, an inner
		// form, two user rule groups, a notify list and jump rules to sg and gw.
		String u1 = userTask("u1", "", "<bpm:userScripts><bpm:userScript userScriptType=\"create\">x = 1</bpm:userScript><bpm:userScript "
				+ "userScriptType=\"complete\" scriptSettingType=\"rule\"/></bpm:userScripts><bpm:attributes><bpm:attribute name=\"jumpType\" "
				+ "value=\"common\"/></bpm:attributes><bpm:form type=\"inner\"/><bpm:plugins><userAssign><userRule groupNo=\"1\"/><userRule "
				+ "groupNo=\"2\"/></userAssign><procNotify>[{\"t\":1},{\"t\":2}]</procNotify></bpm:plugins><bpm:jumpRules><bpm:jumpRule "
				+ "targetNode=\"sg\"/><bpm:jumpRule targetNode=\"gw\"/></bpm:jumpRules>", "");
		// The sign task has initialised buttons abandon, reject and agree, a percent vote rule of
		// 60, and two privileges, one of which has no user rules.
		String sg = signTask("sg", "", "<bpm:attributes><bpm:attribute name=\"buttonInitialized\" value=\"true\"/></bpm:attributes><bpm:buttons>"
				+ "<bpm:button alias=\"abandon\"/><bpm:button alias=\"reject\"/><bpm:button alias=\"agree\"/></bpm:buttons><bpm:signRule "
				+ "decideType=\"oppose\" voteType=\"percent\" followMode=\"wait\" voteAmount=\"60\"/><bpm:privileges><bpm:privilege mode=\"direct\">"
				+ "<bpm:userRule groupNo=\"1\"/></bpm:privilege><bpm:privilege mode=\"oneticket\"/></bpm:privileges>", 2);
		// spu has two exits without a gateway: to the subprocess end spe and to the second end
		// spx.
		String sp = "<subProcess id=\"sp\">" + chain("startEvent:sps", "spu", "endEvent:spe") + userTask("spu", "", "", "") + "<endEvent id=\"spx\"/>"
				+ flow("spu", "spx") + "</subProcess>";
		// Exit c1 to sp has a rule condition and the name long; exit c2 to e has the script days
		// <= 3, written escaped for XML.
		String gw = "<sequenceFlow id=\"c1\" name=\"long\" sourceRef=\"gw\" targetRef=\"sp\"><conditionExpression>{\"type\":\"rule\",\"rules\":" + RULE
				+ "}</conditionExpression></sequenceFlow><sequenceFlow id=\"c2\" sourceRef=\"gw\" targetRef=\"e\"><conditionExpression>days &lt;= 3"
				+ "</conditionExpression></sequenceFlow>";
		// The extra flow from u1 to gw gives u1 two exits without a gateway. The boDefine key
		// leave is the object that the generated rule script reads days from.
		defId = deploy("dsgnNodes", bpmn("dsgnNodes", "<extensionElements><bpm:boDefine key=\"leave\"/></extensionElements>", chain("startEvent:s",
				"u1", "sg", "exclusiveGateway:gw"), u1, sg, sp, gw, "<endEvent id=\"e\"/>", flow("sp", "e"), flow("u1", "gw"))).getId();
		BpmDefEventPo event = new BpmDefEventPo();
		event.setId(defId);
		event.setProcDefId(defId);
		event.setNodeId("u1");
		event.setEventType("complete");
		// Event entry ru1 carries the shared rule and ru2 has none, so both must still appear in
		// order.
		event.setSetting("[{\"id\":\"ru1\",\"rules\":" + RULE + "},{\"id\":\"ru2\"}]");
		TestContext.bean(BpmDefEvent.class).create(event);
		JdbcTemplate jdbc = new JdbcTemplate(TestContext.bean(DataSource.class));
		// Appending 1 and 2 to defId keeps row ids unique across runs; both trigger params belong
		// to trigger defId+1, the agree one.
		jdbc.update("INSERT INTO ibps_bpm_task_reminder (ID_,PROC_DEF_ID_,NODE_ID_,NAME_) VALUES (?,?,'u1','m1'),(?,?,'u1','m2')", defId + 1, defId,
				defId + 2, defId);
		jdbc.update("INSERT INTO ibps_bpm_triger_flow (ID_,PROC_DEF_ID_,NODE_ID_,ACTION_) VALUES (?,?,'u1','agree'),(?,?,'u1','oppose')", defId + 1,
				defId, defId + 2, defId);
		jdbc.update("INSERT INTO ibps_bpm_triger_param (ID_,TRIGER_ID_,SRC_ATTR_) VALUES (?,?,'a'),(?,?,'b')", defId + 1, defId + 1, defId + 2, defId + 1);
	}

	static IBpmProcDefine<IBpmProcExtendDefine> def() {
		return TestContext.bean(IBpmDefineReader.class).getBpmProcDefine(defId);
	}

	/** The node maps by id, as JSON gives them to the designer. */
	static Map<String, Object> nodes() {
		Map<String, Object> byId = new HashMap<>();
		// Each node map is round-tripped through JSON, so numbers come back as Integer and nested
		// objects as maps, as the designer sees them.
		for (Map<String, Object> node : JacksonBpmDefineNodeBuilder.buildNodes(defId, def().getBpmNodeDefineList(), null, null)) {
			byId.put((String) node.get("id"), JacksonUtil.toMap(JacksonUtil.toJsonString(node)));
		}
		return byId;
	}

	public static Object at(Object o, String path) {
		// A numeric segment indexes a list and any other segment is a map key; e.g.
		// "u1.trigerFlows.0.bpmTrigerParamPoList" reads node u1, key trigerFlows, element 0, then
		// the key. A null met before the last segment throws NullPointerException.
		for (String p : path.split("\\.")) {
			o = o instanceof List ? ((List<?>) o).get(Integer.parseInt(p)) : ((Map<?, ?>) o).get(p);
		}
		return o;
	}

	public static List<Object> all(Object list, String key) {
		List<Object> values = new ArrayList<>();
		// Every element must be a map; missing keys add null.
		for (Object o : (List<?>) list) {
			values.add(((Map<?, ?>) o).get(key));
		}
		return values;
	}

	@Test
	public void buildsTheDesignersNodeMaps() {
		Map<String, Object> n = nodes();
		// spu's parentId is the id of its subprocess, sp.
		assertEquals(List.of("userTask", "signTask", "exclusiveGateway", "subProcess", "sp"), List.of(at(n, "u1.node_type"), at(n, "sg.node_type"),
				at(n, "gw.node_type"), at(n, "sp.node_type"), at(n, "spu.parentId")));
		// Trigger flows appear by action name, not action code, and the params belong to the first
		// trigger flow only.
		assertEquals("[1, 2]|x = 1|rule|[ru1, ru2]|[sg, gw]|[m1, m2]|[同意, 反对]|[a, b]|[1, 2]|inner", all(at(n, "u1.users"), "groupNo") + "|"
				+ at(n, "u1.scripts.create") + "|" + at(n, "u1.scripts.completeType") + "|" + all(at(n, "u1.scripts.completeRules"), "id") + "|"
				+ all(at(n, "u1.jumpRules"), "targetNode") + "|" + all(at(n, "u1.reminders"), "name") + "|" + all(at(n, "u1.trigerFlows"), "actionName")
				+ "|" + all(at(n, "u1.trigerFlows.0.bpmTrigerParamPoList"), "srcAttr") + "|" + all(at(n, "u1.procNotify"), "t") + "|"
				+ at(n, "u1.form.type"));
		// voteAmount comes back as the number 60, not the XML string.
		assertEquals(Map.of("decideType", "oppose", "voteType", "percent", "followMode", "wait", "voteAmount", 60), at(n, "sg.signRule"));
		// A privilege with no user rules maps to an empty list.
		assertEquals("1|[]", at(n, "sg.privileges.direct.0.groupNo") + "|" + at(n, "sg.privileges.oneticket"));
		// gateway: a condition per exit, from rule JSON or script, with the votes of the sign task before it
		assertEquals("sp|rule|AND|long|e|days <= 3|null|signResult_sg == \"oppose\"", at(n, "gw.conditions.0.id") + "|" + at(n, "gw.conditions.0.type")
				+ "|" + at(n, "gw.conditions.0.rules.condition") + "|" + at(n, "gw.conditions.0.display") + "|" + at(n, "gw.conditions.1.id") + "|"
				+ at(n, "gw.conditions.1.value") + "|" + at(n, "gw.conditions.1.type") + "|" + at(n, "gw.conditions.1.sign.1.id"));
	}

	@Test
	public void buttonsFollowInitialisationNodeTypeAndDefaultOrder() {
		Map<String, Object> n = nodes();
		// u1 sets no buttons, so it gets the default user-task set in this order.
		assertEquals(List.of("agree", "oppose", "reject", "rejectToPrevious", "rejectToStart", "approvalHistory", "flowImage"),
				all(at(n, "u1.buttons"), "alias"));
		// The start event gets its own default set.
		assertEquals(List.of("startFlow", "saveDraft", "flowImage"), all(at(n, "s.buttons"), "alias"));
		// a sign task keeps its own buttons but the reject ones
		assertEquals(List.of("弃权", "同意"), all(at(n, "sg.buttons"), "aliasName"));
		// With force-order set, the sign buttons come back as agree then abandon. The property is
		// cleared in finally so the other tests see the default order.
		System.setProperty("bpm.task.button.force-order", "true");
		try {
			assertEquals(List.of("agree", "abandon"), all(at(nodes(), "sg.buttons"), "alias"));
		} finally {
			System.clearProperty("bpm.task.button.force-order");
		}
	}

	@Test
	public void severalExitsWithoutGatewayAskForAChoice() {
		Map<String, Object> n = nodes();
		// u1 and spu have two exits without a gateway, so withOutGateway is true and u1's jumpType
		// is changed from common to select with hidePath true; sg has one exit.
		assertEquals("true|select|true|true|false", at(n, "u1.withOutGateway") + "|" + at(n, "u1.attributes.jumpType") + "|"
				+ at(n, "u1.attributes.hidePath") + "|" + at(n, "spu.withOutGateway") + "|" + at(n, "sg.withOutGateway"));
	}

	/** What the node builder writes, the settings builder reads back: the keys are one set. */
	@Test
	public void settingsBuilderReadsBackTheDesignersMap() {
		// The data builder's map is round-tripped through JSON before the settings builder reads
		// it back.
		Map<String, Object> data = JacksonUtil.toMap(JacksonUtil.toJsonString(JacksonBpmDefineDataBuilder.buildMap(defId, def())));
		String json = JacksonUtil.toJsonString(JacksonBpmDefineNodeSettinglBuilder.buildNodes(data));
		// The fragments show enum values upper-cased, the rule turned into an expression that
		// reads days from the leave object as BigDecimal, and ru2 kept in the script although it
		// has no rule.
		for (String part : new String[] { "\"signRule\":{\"decideType\":\"OPPOSE\",\"voteType\":\"PERCENT\",\"followMode\":\"WAIT\",\"voteAmount\":60}",
				"{\"privilegeMode\":\"DIRECT\",\"userRuleList\":[{\"groupNo\":1,", "\"type\":\"INNER\"", "\"value\":\"(((leave?.get('days')?"
						+ ".toString() ?: null) as BigDecimal) > 3)\"", "String ruleId = \\\"ru2\\\"" }) {
			// Each fragment doubles as its own failure message.
			assertEquals(part, true, json.contains(part));
		}
	}
}

/*
 * Deploys three definitions once per class, a plain chain whose user task and sign task carry
 * extension settings, a process with a fork and join pair of each gateway kind, and one with an
 * embedded sub-process and a call activity to the first key, then reads them through
 * IBpmDefineReader. The tests check the node graph with incoming and outgoing lists, caching by
 * definition, BPMN definition and instance, the settings parsed from the extension elements,
 * gateway conditions, node searches and sub-process lookups, and that an instance with its own
 * saved XML is read from that XML.
 */
package com.lc.ibps.bpmn.core.engine.def.reader;

import static com.lc.ibps.bpmn.TestProcesses.*;
import static com.lc.ibps.bpmn.core.engine.def.reader.DefinitionXml.*;
import static org.junit.Assert.*;

import com.lc.ibps.bpmn.TestContext;
import com.lc.ibps.bpmn.api.constant.DecideType;
import com.lc.ibps.bpmn.api.constant.PrivilegeMode;
import com.lc.ibps.bpmn.api.constant.ScriptType;
import com.lc.ibps.bpmn.api.define.IBpmDefineReader;
import com.lc.ibps.bpmn.api.model.define.IBpmProcDefine;
import com.lc.ibps.bpmn.api.model.form.FormCategory;
import com.lc.ibps.bpmn.api.model.form.IForm;
import com.lc.ibps.bpmn.api.model.node.BaseNodeDefine;
import com.lc.ibps.bpmn.api.model.node.CallActivityNodeDefine;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;
import com.lc.ibps.bpmn.api.model.node.SignNodeDefine;
import com.lc.ibps.bpmn.api.model.node.UserTaskNodeDefine;
import com.lc.ibps.bpmn.domain.BpmInstDefXml;
import com.lc.ibps.bpmn.model.define.BpmProcExtendDefine;
import com.lc.ibps.bpmn.persistence.entity.BpmDefinePo;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import com.lc.ibps.bpmn.plugin.execution.procnotify.context.ProcNotifyPluginContext;
import com.lc.ibps.bpmn.plugin.task.userassign.context.UserAssignPluginContext;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/** The node graph of a stored definition read back through IBpmDefineReader, by definition, BPMN definition and instance. */
public class DefaultBpmDefineReaderTest {
	/**
	 * Process-level extension elements: a prevHandler attribute, inner global form gform, business
	 * object bo1, the variable amount and procNotify plugin JSON, each read back in
	 * nodeSettingsAndExtendDefine.
	 */
	private static final String PROC = "<extensionElements><bpm:attributes><bpm:attribute name=\"prevHandler\" value=\"h.pre\"/></bpm:attributes>"
			+ "<bpm:form type=\"inner\" name=\"G\" formValue=\"gform\"/><bpm:boDefine key=\"bo1\" version=\"2\" saveType=\"table\"/>"
			+ "<bpm:vars><bpm:var key=\"amount\" name=\"Amount\" dataType=\"number\"/></bpm:vars>"
			+ "<bpm:plugins><procNotify xmlns=\"http://www.bpm.example/bpm/plugins/procNotify\">{\"end\":1}</procNotify></bpm:plugins></extensionElements>";
	/**
	 * Extensions of t1: two buttons (the second with alias reject), skipExecutorEmpty, a urlLoad
	 * form, a complete script, a fixed prev-setting of 5 for amount, a jump rule whose escaped
	 * &gt; must read back as "amount > 9", and two sub-process forms, the second without a type.
	 */
	private static final String T1 = "<bpm:buttons><bpm:button name=\"Agree\" alias=\"agree\"/><bpm:button name=\"Back\" alias=\"reject\"/></bpm:buttons>"
			+ "<bpm:attributes><bpm:attribute name=\"skipExecutorEmpty\" value=\"true\"/></bpm:attributes>"
			+ "<bpm:form type=\"urlLoad\" name=\"F1\" formValue=\"f1\"/><bpm:userScripts><bpm:userScript userScriptType=\"complete\">x=1</bpm:userScript></bpm:userScripts>"
			+ "<bpm:formInitSetting><bpm:initItem><bpm:prevSetting><bpm:fieldSetting fieldName=\"amount\" sourceType=\"fixed\" setting=\"5\"/>"
			+ "</bpm:prevSetting></bpm:initItem></bpm:formInitSetting><bpm:jumpRules><bpm:jumpRule name=\"big\" targetNode=\"e\">amount &gt; 9</bpm:jumpRule></bpm:jumpRules>"
			+ "<bpm:subProcessForm><bpm:form type=\"inner\" name=\"SF\" formValue=\"sf\" parentFlowKey=\"pa\"/><bpm:form name=\"SU\" parentFlowKey=\"pb\"/></bpm:subProcessForm>";
	/**
	 * Extensions of s1: an oppose sign rule with voteAmount 2 and a direct privilege whose user
	 * rule takes the specified member u2.
	 */
	private static final String S1 = "<bpm:signRule decideType=\"oppose\" voteAmount=\"2\"/><bpm:privileges><bpm:privilege mode=\"direct\">"
			+ "<bpm:userRule groupNo=\"1\"><bpm:calcs><bpm:cusers source=\"spec\"><bpm:members id=\"u2\"/></bpm:cusers></bpm:calcs></bpm:userRule>"
			+ "</bpm:privilege></bpm:privileges>";
	private static IBpmDefineReader reader;
	private static BpmDefinePo plain, gws, sub;

	@BeforeClass
	public static void deployDefinitions() throws Exception {
		reader = TestContext.bean(IBpmDefineReader.class);
		// "t1" and "s1" carry no kind, so chain writes only their flows and the userTask and
		// signTask strings supply those elements.
		plain = deploy("defsRead", bpmn("defsRead", PROC, chain("startEvent:s", "t1", "s1", "endEvent:e"), userTask("t1", "u1", T1, ""), signTask("s1", "u2", S1, 2)));
		gws = deploy("defsReadGw", gateways("defsReadGw"));
		sub = deploy("defsReadSub", subProcess("defsReadSub", "defsRead"));
	}

	@Test
	public void readsTheGraphOnceAndThenFromTheCache() {
		IBpmProcDefine<?> def = reader.getBpmProcDefine(plain.getId());
		assertEquals("defsRead", def.getProcDefineKey());
		// Each entry is id, type, incoming ids and outgoing ids; the order s, e, t1, s1 follows
		// the element order in the XML, where chain's start and end nodes come before the task
		// elements.
		assertEquals("[s START [] [t1], e END [s1] [], t1 USERTASK [s] [s1], s1 SIGNTASK [t1] [e]]", graph(def.getBpmNodeDefineList()));
		// A second read by definition id returns the very same object, as does a read by the BPMN
		// definition id, so both go through one cached graph.
		assertSame(def, reader.getBpmProcDefine(plain.getId()));
		assertSame(def, ((DefaultBpmDefineReader) reader).getBpmProcDefineByBpmn(plain.getBpmnDefId()));
		BpmInstPo inst = start("defsRead", "u1", null);
		// An instance without XML of its own resolves to its definition's graph, so the node read
		// by instance is the same object as the one read by definition.
		assertSame(reader.getNode(plain.getId(), "s1"), reader.getNodeByInstId(inst.getId(), "s1"));
		// With a null first argument the definition is found through the instance id alone.
		assertSame(def, reader.getBpmProcDefine(null, inst.getId()));
		// After cleanCache the next read builds a new graph object.
		reader.cleanCache(plain.getId());
		assertNotSame(def, reader.getBpmProcDefine(plain.getId()));
	}

	@Test
	public void nodeSettingsAndExtendDefine() {
		UserTaskNodeDefine t1 = (UserTaskNodeDefine) reader.getNode(plain.getId(), "t1");
		assertEquals("reject", t1.getButtonList().get(1).getAlias());
		assertTrue(t1.getLocalProperties().isSkipExecutorEmpty());
		assertEquals(FormCategory.URL_LOAD, t1.getForm().getType());
		assertEquals(ScriptType.COMPLETE, t1.getScripts().get(0).getScriptType());
		assertEquals("5", t1.getFormInitItemList().get(0).getShowFieldsSetting().get(0).getSetting());
		assertEquals("amount > 9", t1.getJumpRuleList().get(0).getCondition());
		List<IForm> subForms = t1.getSubProcFormList();
		// The second sub-process form has no type attribute, so its type reads as null while the
		// first reads INNER, giving "INNER pa, null pb".
		assertEquals("INNER pa, null pb", subForms.get(0).getType() + " " + subForms.get(0).getParentFlowKey() + ", " + subForms.get(1).getType() + " "
				+ subForms.get(1).getParentFlowKey());
		// The members element of the user rule is parsed into a list of attribute maps, here one
		// map holding id u1.
		assertEquals("[{id=u1}]", t1.getPluginContext(UserAssignPluginContext.class).getRuleList().get(0).getCalcs().get(0).get("members").toString());
		SignNodeDefine s1 = (SignNodeDefine) reader.getNode(plain.getId(), "s1");
		assertEquals(DecideType.OPPOSE, s1.getSignRule().getDecideType());
		assertEquals(2, s1.getSignRule().getVoteAmount());
		assertEquals(PrivilegeMode.DIRECT, s1.getPrivilegeList().get(0).getPrivilegeMode());
		assertEquals("spec", s1.getPrivilegeList().get(0).getUserRuleList().get(0).getCalcs().get(0).get("source"));
		BpmProcExtendDefine ext = (BpmProcExtendDefine) reader.getBpmProcDefine(plain.getId()).getBpmProcExtendDefine();
		assertEquals("h.pre", ext.getExtendAttributes().getPrevHandler());
		assertEquals("bo1", ext.getBoDefine().getKey());
		assertEquals("amount", ext.getVarList().get(0).getKey());
		assertEquals("gform", ext.getGlobalForm().getFormValue());
		assertEquals("{\"end\":1}", ((ProcNotifyPluginContext) ext.getBpmPluginContext(ProcNotifyPluginContext.class)).getJson());
	}

	@Test
	public void gatewaysSubProcessesAndCallActivities() throws Exception {
		DefaultBpmDefineReader r = (DefaultBpmDefineReader) reader;
		BaseNodeDefine ig1 = (BaseNodeDefine) reader.getNode(gws.getId(), "ig1");
		// The condition map is keyed by target node: b2 gets the unescaped expression of flow c2,
		// and the display map keeps that flow's name "big".
		assertEquals("${amount > 10}", ig1.getConditionMap().get("b2"));
		assertEquals("big", ig1.getConditionDisplayMap().get("b2"));
		// Counts for the gateway process: 13 nodes in all (s, e, t0, t9, a1, a1b, a2, b1, b2 and
		// four gateways); 7 once s, e and the four gateways are left out.
		assertEquals(4, r.findGateWayNode(gws.getId()).size());
		assertEquals(7, r.findNodeWithoutSD(gws.getId()).size());
		assertEquals(13, r.findNode(gws.getId()).size());

		// Only sp's own nodes are returned, linked among themselves and not to the main-level
		// nodes.
		assertEquals("[ss START [] [st], st USERTASK [ss] [se], se END [st] []]", graph(r.findSubProcessNode(sub.getId(), "sp")));
		assertEquals("se", reader.getSubProcessEndNode(sub.getId(), "sp").getNodeId());
		IBpmNodeDefine st = reader.getNode(sub.getId(), "st");
		assertEquals("sp", st.getParentBpmNodeDefine().getNodeId());
		// A node inside sp carries a process define of its own whose parent is the deployed
		// definition.
		assertEquals(sub.getId(), st.getBpmProcDefine().getParentBpmProcDefine().getProcDefineId());
		// 8 nodes: t1, sp, ca, s and e of the main level plus ss, st and se inside sp.
		assertEquals(8, reader.findNodeWithSubProcess(sub.getId()).size());
		assertEquals("defsRead", ((CallActivityNodeDefine) reader.getNode(sub.getId(), "ca")).getFlowKey());
		assertTrue(r.isContainCallActivity(sub.getId()));
		// t1 is the node directly after start event s, so it counts as a start node.
		assertTrue(r.isStartNode(sub.getId(), "t1"));
		// the nodes before b, on a process where b flows back to a
		BpmDefinePo loop = deploy("defsReadLoop", bpmn("defsReadLoop", chain("startEvent:s", "userTask:t1", "userTask:a", "userTask:b", "endEvent:e"), flow("b", "a")));
		// The expected [t1, a] holds each upstream task once and leaves out start event s, even
		// though flow b to a makes a reachable from b.
		assertEquals("[t1, a]", ids(r.findNodeNoStartEndBehand(loop.getId(), "b")));

		BpmInstPo inst = start("defsReadSub", "u1", null);
		// 3 nodes: ss, st and se of the sub-process holding st.
		assertEquals(3, reader.findSubProcessNodeByInstId(inst.getId(), "st").size());
		assertEquals("[t1, s, e]", ids(reader.findMainNodeByInstId(inst.getId(), true)));
		// The expected list keeps sp with the start and end events and leaves out user task t1 and
		// call activity ca.
		assertEquals("[sp, s, e]", ids(reader.findAutomaticNodeWithSubProcessByInstId(null, inst.getId())));
	}

	@Test
	public void anInstanceWithItsOwnXmlIsReadFromIt() {
		BpmInstPo inst = start("defsRead", "u1", null);
		// The instance's own XML adds node "added" between t1 and s1, which the deployed
		// definition lacks.
		String xml = bpmn("defsRead", chain("startEvent:s", "t1", "userTask:added", "s1", "endEvent:e"), userTask("t1", "u1", "", ""), signTask("s1", "u2", "", 2));
		// The XML is stored for the instance together with a BPMN definition id of its own, under
		// which the node can be looked up below.
		TestContext.bean(BpmInstDefXml.class).saveInstXml(inst.getId(), xml, xml, "dep1", "defsRead:9:" + inst.getId(), plain.getId());
		// Read by instance, the graph comes from the saved XML, where added's incoming node is t1.
		assertEquals("t1", reader.getNodeByInstId(inst.getId(), "added").getIncomeNodeList().get(0).getNodeId());
		// The definition's cached graph is unchanged by the instance's XML.
		assertNull(reader.getNode(plain.getId(), "added"));
		assertNotNull(((DefaultBpmDefineReader) reader).getNodeByBpmn("defsRead:9:" + inst.getId(), "added"));
	}

	/**
	 * Formats each node as id, type, incoming ids and outgoing ids, in the order the list gives
	 * them.
	 */
	private static String graph(List<IBpmNodeDefine> nodes) {
		List<String> list = new ArrayList<>();
		for (IBpmNodeDefine n : nodes) {
			list.add(n.getNodeId() + " " + n.getType() + " " + ids(n.getIncomeNodeList()) + " " + ids(n.getOutgoingNodeList()));
		}
		return list.toString();
	}

	private static String ids(List<IBpmNodeDefine> nodes) {
		List<String> list = new ArrayList<>();
		nodes.forEach(n -> list.add(n.getNodeId()));
		return list.toString();
	}
}

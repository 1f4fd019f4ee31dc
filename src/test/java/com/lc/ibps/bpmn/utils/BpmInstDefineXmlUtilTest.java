/*
 * Checks BpmInstDefineXmlUtil.getNewDefXml, which rewrites both the def XML and the BPMN XML when
 * an add-signature setting is applied at a node. The source comes from BpmInstSettingTest.xml,
 * where approve leads to check. The first test follows the single outgoing flow from approve to
 * check in each returned XML. The second expects coded BaseExceptions for a next-mode setting on
 * check and for a concurrent setting on a node with two outgoing flows.
 */
package com.lc.ibps.bpmn.utils;

import static org.junit.Assert.*;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.bpmn.domain.BpmInstSettingTest;
import com.lc.ibps.bpmn.persistence.entity.BpmInstSettingPo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.junit.Test;

/** The new def and BPMN XML of an add signature (BpmInstDefineXmlUtil.getNewDefXml). */
public class BpmInstDefineXmlUtilTest {

	private static final String XML = BpmInstSettingTest.xml("addsignX");

	/**
	 * Every setting adds user1 and user3. Only the node, mode and post logic vary.
	 */
	static BpmInstSettingPo po(String nodeId, String mode, String postLogic) {
		BpmInstSettingPo po = new BpmInstSettingPo();
		po.setNodeId(nodeId);
		po.setType("addSignature");
		po.setMode(mode);
		po.setAssign("user1,user3");
		po.setPostLogic(postLogic);
		return po;
	}

	static Map<String, Object> newXml(String xml, BpmInstSettingPo po) {
		// Passes the same XML as both sources, so both results must show the same path.
		return BpmInstDefineXmlUtil.getNewDefXml(new ArrayList<>(List.of(po)), "approve", "user2", xml, xml, null);
	}

	@Test
	public void serialWithReturnReplacesTheFlowInBothXmls() throws Exception {
		Map<String, Object> r = newXml(XML, po("approve", "serial", "back"));
		@SuppressWarnings("unchecked")
		List<String> added = (List<String>) r.get("addSignatureNodeIds_");
		for (String key : new String[] {"addSignatureDefXml_", "addSignatureBpmnXml_"}) {
			Element process = DocumentHelper.parseText((String) r.get(key)).getRootElement().element("process");
			StringBuilder path = new StringBuilder("approve");
			// Follows outgoing flows from approve until check and fails if a node has two. Each
			// step is named added, check, or return for any other node. Two added tasks, one per
			// user, come before the return task.
			for (String at = "approve"; !at.equals("check");) {
				Element flow = null;
				for (Element f : process.elements("sequenceFlow")) {
					if (f.attributeValue("sourceRef").equals(at)) {
						assertNull(key + " keeps a second flow from " + at, flow);
						flow = f;
					}
				}
				at = flow.attributeValue("targetRef");
				path.append(' ').append(added.contains(at) ? "added" : at.equals("check") ? at : "return");
			}
			assertEquals(key, "approve added added return check", path.toString());
		}
		// the edge to the return task leaves the last added task (x 400..500 beside the first at 250..350)
		String def = (String) r.get("addSignatureDefXml_");
		// The waypoints run from x 500 to 550 at y 360.
		assertTrue(def.contains("<di:waypoint x=\"500\" y=\"360\"/><di:waypoint x=\"550\" y=\"360\"/>"));
	}

	@Test
	public void unsupportedShapesAreRefused() {
		try {
			newXml(XML, po("check", "next", null));
			fail();
		} catch (BaseException e) {
			assertEquals(StateEnum.ERROR_BPMN_INSTANCE_ADDSIGNATURE_NEXT_END_NODE.getCode(), e.getCode());
		}
		try {
			newXml(XML.replace("<outgoing>f2</outgoing>", "<outgoing>f2</outgoing><outgoing>f3</outgoing>"), po("approve", "concurrent", null));
			fail();
		} catch (BaseException e) {
			assertEquals(StateEnum.ERROR_BPMN_INSTANCE_ADDSIGNATURE_MUTLIE_OUTGOINGS.getCode(), e.getCode());
		}
	}
}

/*
 * Deploys definitions through the shared fixture and updates their XML through the BpmDefineXml
 * domain object, then reads the stored values back with plain SQL and through both repositories.
 * One test checks that an update reaches ibps_bpm_def's DEF_XML_ column, the XML repository and
 * the BPMN XML the define repository returns, while a second definition keeps its XML; the other
 * checks that a blank def XML or a null BPMN XML is refused with a BaseException naming the field
 * and that the stored row stays as it was.
 */
package com.lc.ibps.bpmn.domain;

import static com.lc.ibps.bpmn.TestProcesses.*;
import static org.junit.Assert.*;

import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.bpmn.TestContext;
import com.lc.ibps.bpmn.persistence.entity.BpmDefinePo;
import com.lc.ibps.bpmn.persistence.entity.BpmDefineXmlPo;
import com.lc.ibps.bpmn.repository.BpmDefineRepository;
import com.lc.ibps.bpmn.repository.BpmDefineXmlRepository;

import org.junit.Test;

/** Saving a definition's XML. */
public class BpmDefineXmlTest {

	private static BpmDefineXmlPo xml(String id, String defXml, String bpmnXml) {
		BpmDefineXmlPo po = new BpmDefineXmlPo();
		po.setId(id);
		po.setDefXml(defXml);
		po.setBpmnXml(bpmnXml);
		return po;
	}

	/**
	 * Reads the column with plain SQL through BpmInstManageTest's package-private helper, so this
	 * check does not go through either repository.
	 */
	private static String defXml(String id) {
		return BpmInstManageTest.jdbc().queryForObject("SELECT DEF_XML_ FROM ibps_bpm_def WHERE ID_=?", String.class, id);
	}

	@Test
	public void updateSavesBothXmlsWhereTheDefinitionIsReadFrom() throws Exception {
		String bpmn = bpmn("persXml", chain("startEvent:s", "endEvent:e"));
		// The second definition is a control whose XML must not change when the first is updated.
		BpmDefinePo def = deploy("persXml", bpmn), other = deploy("persXml2", bpmn("persXml2", chain("startEvent:s", "endEvent:e")));
		BpmDefineRepository defRepo = TestContext.bean(BpmDefineRepository.class);
		BpmDefineXmlRepository xmlRepo = TestContext.bean(BpmDefineXmlRepository.class);
		assertEquals(bpmn, defRepo.getByDefId(def.getId(), true).getBpmnXml());
		assertEquals(bpmn, xmlRepo.get(def.getId()).getDefXml());

		// The new BPMN XML differs from the deployed one only by a trailing space, so the equality
		// below shows the new value was saved.
		TestContext.bean(BpmDefineXml.class).update(xml(def.getId(), "<def/>", bpmn + " "));

		assertEquals("<def/>", defXml(def.getId()));
		assertEquals("<def/>", xmlRepo.get(def.getId()).getDefXml());
		assertEquals(bpmn + " ", defRepo.getByDefId(def.getId(), true).getBpmnXml());
		assertEquals(other.getDefXml(), defXml(other.getId()));
	}

	@Test
	public void blankXmlIsRefusedAndTheRowKept() throws Exception {
		BpmDefinePo def = deploy("persXml3", bpmn("persXml3", chain("startEvent:s", "endEvent:e")));
		BpmDefineXml domain = TestContext.bean(BpmDefineXml.class);
		// The first po has a def XML of one space with a valid BPMN XML, the second a null BPMN
		// XML; the expected message depends on which field is at fault.
		for (BpmDefineXmlPo po : new BpmDefineXmlPo[] { xml(def.getId(), " ", "<b/>"), xml(def.getId(), "<d/>", null) }) {
			try {
				domain.update(po);
				fail("saved " + po.getDefXml() + po.getBpmnXml());
			} catch (BaseException e) {
				assertEquals(po.getBpmnXml() == null ? "bpmn xml is not null" : "def xml is not null", e.getMessage());
			}
		}
		assertEquals(def.getDefXml(), defXml(def.getId()));
	}
}

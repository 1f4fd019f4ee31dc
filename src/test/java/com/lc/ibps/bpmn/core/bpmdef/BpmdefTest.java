/*
 * Builds a bpmdef export document through the JAXB ObjectFactory, sets its scalar fields and one
 * or more entries in each nested list (definition events, reminders with supervisors, trigger
 * flows with parameters, auths with authdefs and rightdefs), marshals it to a string and
 * unmarshals that string back. The assertions check a prefix of the written XML, which fixes the
 * root element's namespace and that defId and defKey come first, and then that each value set
 * before marshalling comes back at the same list index.
 */
package com.lc.ibps.bpmn.core.bpmdef;

import static org.junit.Assert.*;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;

import org.junit.Test;

/** A definition export document (bpmdef) marshals and reads back with its fields, defEvents and the other lists. */
public class BpmdefTest {

	@Test
	public void marshalsAndReadsBack() throws Exception {
		ObjectFactory factory = new ObjectFactory();
		Bpmdef def = factory.createBpmdef();
		def.setDefId("d1");
		def.setDefKey("leave");
		def.setVersion(3);
		def.setBpmdefxml(factory.createBpmdefxml());
		def.getBpmdefxml().setBpmnXml("<definitions/>");
		def.setDefEvents(factory.createDefEvents());
		// Two events are added so that the read-back check at index 1 shows list order survives
		// the round trip, not only a single entry.
		for (String node : new String[] { "t1", "t2" }) {
			DefEvent event = factory.createDefEvent();
			event.setNodeId(node);
			event.setSetting("{\"a\":1}");
			def.getDefEvents().getDefEvent().add(event);
		}
		// Each list holder is created and set on its parent before its list getter is called,
		// because the chained getters below read the holder just set.
		Reminder reminder = factory.createReminder();
		reminder.setSupervise(factory.createSupervise());
		reminder.getSupervise().setSuperviseUsers(factory.createSuperviseUsers());
		reminder.getSupervise().getSuperviseUsers().getSuperviseUser().add(factory.createSuperviseUser());
		reminder.getSupervise().getSuperviseUsers().getSuperviseUser().get(0).setUserId("u1");
		def.setReminders(factory.createReminders());
		def.getReminders().getReminder().add(reminder);
		TrigerFlow flow = factory.createTrigerFlow();
		flow.setTrigerParams(factory.createTrigerParams());
		flow.getTrigerParams().getTrigerParam().add(factory.createTrigerParam());
		flow.getTrigerParams().getTrigerParam().get(0).setDestAttr("amount");
		def.setTrigerFlows(factory.createTrigerFlows());
		def.getTrigerFlows().getTrigerFlow().add(flow);
		Auth auth = factory.createAuth();
		auth.setAuthdefs(factory.createAuthdefs());
		auth.getAuthdefs().getAuthdef().add(factory.createAuthdef());
		auth.getAuthdefs().getAuthdef().get(0).setOwnerId("role1");
		auth.setRightdefs(factory.createRightdefs());
		auth.getRightdefs().getRightdef().add(factory.createRightdef());
		auth.getRightdefs().getRightdef().get(0).setRightType("start");
		def.setAuths(factory.createAuths());
		def.getAuths().getAuth().add(auth);

		// A context built from the ObjectFactory class knows every type the factory creates, so
		// the same context both writes and reads the document.
		JAXBContext context = JAXBContext.newInstance(ObjectFactory.class);
		StringWriter xml = new StringWriter();
		// The overload of createBpmdef taking the object wraps it in a JAXBElement that names the
		// root element; unmarshal likewise returns a JAXBElement, hence the cast and getValue
		// below.
		context.createMarshaller().marshal(factory.createBpmdef(def), xml);
		// The whole XML is the failure message, so a mismatch shows what was actually written.
		assertTrue(xml.toString(), xml.toString().contains("<bpmdef xmlns=\"http://www.bpmhome.cn/ibps-bpm-def\"><defId>d1</defId><defKey>leave</defKey>"));
		Bpmdef back = ((JAXBElement<Bpmdef>) context.createUnmarshaller().unmarshal(new StringReader(xml.toString()))).getValue();
		assertEquals(3, back.getVersion());
		assertEquals("<definitions/>", back.getBpmdefxml().getBpmnXml());
		assertEquals("t2", back.getDefEvents().getDefEvent().get(1).getNodeId());
		assertEquals("{\"a\":1}", back.getDefEvents().getDefEvent().get(1).getSetting());
		assertEquals("u1", back.getReminders().getReminder().get(0).getSupervise().getSuperviseUsers().getSuperviseUser().get(0).getUserId());
		assertEquals("amount", back.getTrigerFlows().getTrigerFlow().get(0).getTrigerParams().getTrigerParam().get(0).getDestAttr());
		assertEquals("role1", back.getAuths().getAuth().get(0).getAuthdefs().getAuthdef().get(0).getOwnerId());
		assertEquals("start", back.getAuths().getAuth().get(0).getRightdefs().getRightdef().get(0).getRightType());
	}
}

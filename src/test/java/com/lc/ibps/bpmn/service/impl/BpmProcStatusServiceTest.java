/*
 * Checks the per-node map returned by BpmProcStatusService.getProcInstStatus while instances run.
 * Each test deploys a small definition, drives its tasks with finish, and compares the string
 * built by status after each step. The expected strings hold both the status and the border colour
 * of every node the instance has reached. Nodes not yet reached do not appear.
 */
package com.lc.ibps.bpmn.service.impl;

import static com.lc.ibps.bpmn.TestProcesses.*;
import static org.junit.Assert.assertEquals;

import com.lc.ibps.bpmn.TestContext;
import com.lc.ibps.bpmn.api.service.BpmProcStatusService;
import com.lc.ibps.bpmn.api.service.BpmTaskManagerService;
import com.lc.ibps.bpmn.cmd.IbpsTaskFinishCmd;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;

import java.util.TreeMap;

import org.junit.Test;

/** Status and colour of each node of an instance. */
public class BpmProcStatusServiceTest {

	/**
	 * Copies the map into a TreeMap so nodes come out sorted by id and the string is stable, e.g.
	 * "s=start#3399FF t1=pending#FF6600". trim drops the space left after the last entry.
	 */
	static String status(BpmInstPo inst) {
		StringBuilder s = new StringBuilder();
		new TreeMap<>(TestContext.bean(BpmProcStatusService.class).getProcInstStatus(inst.getId()))
				.forEach((node, style) -> s.append(node).append('=').append(style.getStatus()).append(style.getBorderColor()).append(' '));
		return s.toString().trim();
	}

	@Test
	public void normalAndSignNodes() throws Exception {
		deploy("idStat", bpmn("idStat", chain("startEvent:s", "t1", "sg", "endEvent:e"), userTask("t1", "u1", "", ""), signTask("sg", "u2", "", 2)));
		BpmInstPo inst = start("idStat", "u1", null);
		assertEquals("s=start#3399FF t1=pending#FF6600", status(inst));
		finish(task(inst.getId(), "t1"), "agree", "u1");
		// After the first of two votes on sg the node is still pending. The end event e appears
		// only after the second vote.
		finish(task(inst.getId(), "sg"), "agree", "u2");
		assertEquals("s=start#3399FF sg=pending#FF6600 t1=agree#00CC00", status(inst));
		finish(task(inst.getId(), "sg"), "agree", "u2");
		// Two agree votes give signpass.
		assertEquals("e=start#3399FF s=start#3399FF sg=signpass#009900 t1=agree#00CC00", status(inst));
		BpmInstPo opposed = start("idStat", "u1", null);
		finish(task(opposed.getId(), "t1"), "agree", "u1");
		// Two oppose votes on the same node give signnopass instead.
		finish(task(opposed.getId(), "sg"), "oppose", "u2");
		finish(task(opposed.getId(), "sg"), "oppose", "u2");
		assertEquals("e=start#3399FF s=start#3399FF sg=signnopass#990000 t1=agree#00CC00", status(opposed));
	}

	/** A node takes the status of its latest approval: pending again after a jump back, then ended by hand. */
	@Test
	public void latestApprovalPerNode() throws Exception {
		deploy("idStat2", bpmn("idStat2", chain("startEvent:s", "t1", "t2", "endEvent:e"), userTask("t1", "u1", "", ""), userTask("t2", "u1", "", "")));
		BpmInstPo inst = start("idStat2", "u1", null);
		finish(task(inst.getId(), "t1"), "agree", "u1");
		IbpsTaskFinishCmd back = cmd(task(inst.getId(), "t2"), "agree", "u1");
		// The destination sends t2 back to t1, so t1 is pending again while t2 keeps its agree.
		back.setDestination("t1");
		finish(back);
		assertEquals("s=start#3399FF t1=pending#FF6600 t2=agree#00CC00", status(inst));
		// Ending the instance from the open t1 task turns t1 into manualend and leaves t2
		// unchanged.
		TestContext.bean(BpmTaskManagerService.class).endProcessByTaskIds(task(inst.getId(), "t1").getId(), "inner", "stop", "u1");
		assertEquals("s=start#3399FF t1=manualend#333333 t2=agree#00CC00", status(inst));
	}
}

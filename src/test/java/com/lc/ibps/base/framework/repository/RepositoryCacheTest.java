/*
 * Tests the repository cache by changing rows with raw SQL that no domain sees. Reads must keep
 * returning the cached record, while create, update and delete through a domain must refresh or
 * evict it. The first test covers single gets and keyed lists for instances, added nodes and
 * approvals. The second checks that a running instance and its history copy, sharing one id, stay
 * separate cache entries.
 */
package com.lc.ibps.base.framework.repository;

import static org.junit.Assert.*;

import com.lc.ibps.bpmn.TestContext;
import com.lc.ibps.bpmn.domain.BpmApprove;
import com.lc.ibps.bpmn.domain.BpmInst;
import com.lc.ibps.bpmn.domain.BpmInstAddNode;
import com.lc.ibps.bpmn.persistence.entity.BpmApprovePo;
import com.lc.ibps.bpmn.persistence.entity.BpmInstHisPo;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import com.lc.ibps.bpmn.repository.BpmApproveRepository;
import com.lc.ibps.bpmn.repository.BpmInstAddNodeRepository;
import com.lc.ibps.bpmn.repository.BpmInstHisRepository;
import com.lc.ibps.bpmn.repository.BpmInstRepository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.sql.DataSource;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/** Repositories serve records from the cache until a domain writes them; running and history instances stay apart. */
public class RepositoryCacheTest {

	/**
	 * Writes straight through JDBC on the application's DataSource, so no repository or domain
	 * sees the change and any cached copy stays as it was.
	 */
	private static void sql(String sql, Object... args) {
		new JdbcTemplate(TestContext.bean(DataSource.class)).update(sql, args);
	}

	/**
	 * Creates the instance through the BpmInst domain; the tests then read its id from po.
	 */
	private static BpmInstPo instance(String subject) {
		BpmInstPo po = new BpmInstPo();
		po.setSubject(subject);
		TestContext.bean(BpmInst.class).create(po);
		return po;
	}

	@Test
	public void getsAndKeyedListsAreServedFromTheCacheUntilADomainWrites() {
		BpmInstRepository instRepo = TestContext.bean(BpmInstRepository.class);
		BpmInstPo a = instance("a");
		assertEquals("a", instRepo.get(a.getId()).getSubject());
		sql("UPDATE ibps_bpm_inst SET SUBJECT_='raw' WHERE ID_=?", a.getId());
		// The raw update does not show here: the first get cached the record, so the subject is
		// still "a".
		assertEquals("a", instRepo.get(a.getId()).getSubject());
		a.setSubject("new");
		// A domain update refreshes the entry, so the next get sees "new" rather than "raw".
		TestContext.bean(BpmInst.class).update(a);
		assertEquals("new", instRepo.get(a.getId()).getSubject());

		BpmInstAddNodeRepository nodeRepo = TestContext.bean(BpmInstAddNodeRepository.class);
		TestContext.bean(BpmInstAddNode.class).saveAddNodes(a.getId(), Arrays.asList("s1"), Arrays.asList("i1"), "sign", "inform");
		assertEquals("sign", nodeRepo.getByInstIdNodeId(a.getId(), "s1").getSettingId());
		sql("UPDATE ibps_bpm_inst_add_node SET SETTING_ID_='raw' WHERE INST_ID_=?", a.getId());
		List<String> settings = new ArrayList<>();
		nodeRepo.findByInstId(Arrays.asList(a.getId())).forEach(po -> settings.add(po.getSettingId()));
		// s1's record, cached by the get above, still reads "sign", while i1's record, never read
		// before, comes from the table as "raw".
		assertEquals(Arrays.asList("sign", "raw"), settings);
		TestContext.bean(BpmInstAddNode.class).delByInst(Arrays.asList(a.getId()));
		// Deleting through the domain evicts the entry, so the get returns null instead of the
		// cached record.
		assertNull(nodeRepo.getByInstIdNodeId(a.getId(), "s1"));

		BpmApprovePo approve = new BpmApprovePo();
		approve.setProcInstId(a.getId());
		approve.setTaskId("task" + a.getId());
		approve.setStatus("pending");
		approve.setOpinion("first");
		TestContext.bean(BpmApprove.class).create(approve);
		BpmApproveRepository approveRepo = TestContext.bean(BpmApproveRepository.class);
		assertEquals("first", approveRepo.getByTaskId(approve.getTaskId(), "pending").getOpinion());
		sql("UPDATE ibps_bpm_approve SET OPINION_='raw' WHERE ID_=?", approve.getId());
		// Still "first" after the raw change, because the record cached earlier is returned.
		assertEquals("first", approveRepo.getByInstId(a.getId()).get(0).getOpinion());
		approve.setOpinion("second");
		TestContext.bean(BpmApprove.class).update(approve);
		assertEquals("second", approveRepo.getByTaskId(approve.getTaskId(), "pending").getOpinion());
		TestContext.bean(BpmApprove.class).delByInstList(Collections.singletonList(a.getId()));
		// Removing the instance's approvals through the domain leaves no cached record for get to
		// return.
		assertNull(approveRepo.get(approve.getId()));
	}

	@Test
	public void runningAndHistoryInstancesShareTheRegionButNotTheirKeys() {
		BpmInstPo running = instance("old");
		BpmInst domain = TestContext.bean(BpmInst.class);
		// Copies the running instance into history under the same id, so both repositories are
		// read with one id.
		domain.createHistory(running.getId());
		BpmInstHisRepository hisRepo = TestContext.bean(BpmInstHisRepository.class);
		assertEquals("old", hisRepo.get(running.getId()).getSubject());
		running.setSubject("new");
		domain.update(running);

		BpmInstPo current = TestContext.bean(BpmInstRepository.class).get(running.getId());
		BpmInstHisPo history = hisRepo.get(running.getId());
		assertEquals(BpmInstPo.class, current.getClass());
		assertEquals("new", current.getSubject());
		// Both reads use one id yet return separate records: the running one keeps its own class
		// and the update, and the history one keeps the subject it had when copied.
		assertEquals("old", history.getSubject());
	}
}

/*
 * Checks the query methods of several repositories against rows created through the domain beans
 * or by plain SQL. Each test derives its keys from a fresh unique id, so rows from other tests or
 * earlier runs do not match. The approval test builds a chain of instances (top, child,
 * grandchild) to check lookups that climb or span it. The inform test checks running and
 * historical instances, and the last test checks task lists, definition events and the
 * per-instance add-node, reminder, setting, XML and reminder-record tables.
 */
package com.lc.ibps.bpmn.repository.impl;

import static org.junit.Assert.*;

import com.lc.ibps.api.base.page.Page;
import com.lc.ibps.api.base.query.QueryOP;
import com.lc.ibps.base.db.model.DefaultQueryFilter;
import com.lc.ibps.base.framework.id.UniqueIdUtil;
import com.lc.ibps.bpmn.TestContext;
import com.lc.ibps.bpmn.domain.*;
import com.lc.ibps.bpmn.persistence.entity.*;
import com.lc.ibps.bpmn.repository.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/** The queries of the repository implementations. */
public class BpmRepositoryQueriesTest {

	private static <T> T bean(Class<T> type) {
		return TestContext.bean(type);
	}

	private static List<String> taskIds(List<BpmApprovePo> list) {
		// Keeps the returned order, so the assertions also check sorting.
		List<String> ids = new ArrayList<>();
		list.forEach(po -> ids.add(po.getTaskId()));
		return ids;
	}

	private static void approve(String inst, String sup, String node, String task, String status, String auditor, long time) {
		BpmApprovePo po = new BpmApprovePo();
		po.setProcInstId(inst);
		po.setSupInstId(sup);
		// The definition id is "def" plus the instance id, which is what findByPinstDefId is
		// queried with later.
		po.setProcDefId("def" + inst);
		po.setTaskKey(node);
		po.setTaskId(task);
		po.setStatus(status);
		po.setAuditor(auditor);
		po.setCreateTime(new Date(time));
		po.setCompleteTime(new Date(time));
		bean(BpmApprove.class).create(po);
	}

	@Test
	public void approvalsAreFoundThroughSubInstances() {
		// c, g and u all derive from t, so the whole test uses keys of this run only.
		String t = "T" + UniqueIdUtil.getId(), c = "C" + t, g = "G" + t, u = "U" + t;
		long now = System.currentTimeMillis();
		// t is the top (parent "0"), c is its child and g is c's child. Times are one millisecond
		// apart, so create-time order is t+1, t+2, t+3, t+4.
		approve(t, "0", "n1", t + 1, "agree", u, now);
		approve(t, "0", "n2", t + 2, "pending", null, now + 1);
		approve(c, t, "n1", t + 3, "oppose", u, now + 2);
		approve(g, c, "n1", t + 4, "pending", "u2", now + 3);
		BpmApproveRepository repo = bean(BpmApproveRepository.class);

		// The lookup climbs the parent links g to c to t, and a top instance returns itself.
		assertEquals(t, repo.getTopInstId(g));
		assertEquals(t, repo.getTopInstId(t));
		// a top instance may store itself as its parent
		approve(u, u, "n1", u + 1, "pending", null, now);
		approve(u + "C", u, "n1", u + 2, "pending", null, now);
		assertEquals(u, repo.getTopInstId(u + "C"));
		// t and all its descendants, top first.
		assertEquals(Arrays.asList(t, c, g), repo.getListByInstId(t));
		// From the grandchild, every approval of the whole tree comes back in create-time order,
		// and the second call reverses it by the given order.
		assertEquals(Arrays.asList(t + 1, t + 2, t + 3, t + 4), taskIds(repo.getByInstId(g)));
		assertEquals(Arrays.asList(t + 4, t + 3, t + 2, t + 1), taskIds(repo.getByInstId(c, "CREATE_TIME_ DESC")));
		// Only t's own rows come back, not those of its sub instances.
		assertEquals(Arrays.asList(t + 1, t + 2), taskIds(repo.findCurrentByInstId(t)));
		assertEquals(Arrays.asList(t + 2), taskIds(repo.findByInstNodeId(t, "n2", true)));
		assertEquals(Arrays.asList(t + 1), taskIds(repo.getListByInstNodeId(t, "n1")));
		assertEquals(Arrays.asList(t + 1), taskIds(repo.findByInstNodeId(t, "n1", "agree")));
		// Only the pending rows of the listed instances: t+2 and t+4.
		assertEquals(Arrays.asList(t + 2, t + 4), taskIds(repo.getByInstIdsAndWait(Arrays.asList(t, c, g))));
		assertEquals(t + 1, repo.getByTaskId(t + 1, "agree").getTaskId());
		// The row of sub instance c is found under top t by c's definition id.
		assertEquals(Arrays.asList(t + 3), taskIds(repo.findByPinstDefId(t, "def" + c)));
		assertEquals(t + 2, repo.findByInstIdStatus(t).getTaskId());
		assertEquals(t + 2, repo.getByInstNodeId(t, "n2", t + 2).getTaskId());
		assertNull(repo.getByInstNodeId(t, "n2", "unknown"));
		Map<String, Integer> times = new HashMap<>();
		times.put(t, 2);
		times.put(c, 1);
		// Counts rows per instance in the given statuses: t has 2 and c has 1. An id with no rows
		// is absent, and when nothing matches the result is null rather than an empty map.
		assertEquals(times, repo.getActionTimesByProcInstIds(Arrays.asList(t, c, "unknown"), Arrays.asList("agree", "oppose", "pending")));
		assertNull(repo.getActionTimesByProcInstIds(Arrays.asList("unknown"), Arrays.asList("agree")));

		DefaultQueryFilter filter = new DefaultQueryFilter();
		// u audited t+1 and t+3. The page of size one holds t+3, and the query stores the total of
		// 2 on the page.
		filter.addFilterWithRealValue("AUDITOR_", u, u, QueryOP.EQUAL);
		filter.setPage(new Page(1, 1));
		assertEquals(Arrays.asList(t + 3), taskIds(repo.queryHandled(filter)));
		assertEquals(Integer.valueOf(2), filter.getPage().getTotalCount());
		filter.setPage(null);
		assertEquals(Integer.valueOf(2), repo.queryHandledCount(filter));
	}

	@Test
	public void informsCarryTheSubjectAndStatusOfRunningOrFinishedInstances() {
		BpmInst inst = bean(BpmInst.class);
		String[] ids = new String[2];
		for (int i = 0; i < 2; i++) {
			BpmInstPo po = new BpmInstPo();
			po.setSubject("subject" + i);
			po.setStatus(i == 0 ? "running" : "end");
			inst.create(po);
			ids[i] = po.getId();
			BpmTaskInformPo inform = new BpmTaskInformPo();
			inform.setInstId(po.getId());
			inform.setTaskId("task" + po.getId());
			bean(BpmTaskInform.class).create(inform);
		}
		// The finished instance is copied to history and removed from the running table, so its
		// inform must take subject and status from history.
		inst.createHistory(ids[1]);
		inst.delete(ids[1]);
		BpmTaskInformRepository repo = bean(BpmTaskInformRepository.class);
		for (int i = 0; i < 2; i++) {
			BpmTaskInformPo po = repo.getByInstIdTaskId(ids[i], "task" + ids[i]);
			assertEquals("subject" + i + (i == 0 ? "running" : "end"), po.getInstSubject() + po.getInstStatus());
		}
		// An instance and task that do not belong together give null.
		assertNull(repo.getByInstIdTaskId(ids[0], "task" + ids[1]));
	}

	@Test
	public void taskListsEventsAndInstanceRecordsAreFoundByTheirKeys() {
		String k = "K" + UniqueIdUtil.getId();
		JdbcTemplate jdbc = new JdbcTemplate(bean(DataSource.class));
		// Both receivers inserted in the loop point to task a, and one more points to b, giving a
		// 2 and b 1.
		for (String id : new String[] { "a", "b" }) {
			jdbc.update("INSERT INTO jhop_task_list (ID_) VALUES (?)", k + id);
			jdbc.update("INSERT INTO jhop_task_receiver (ID_, TASK_ID_) VALUES (?, ?)", k + id + "r", k + "a");
		}
		jdbc.update("INSERT INTO jhop_task_receiver (ID_, TASK_ID_) VALUES (?, ?)", k + "b1", k + "b");
		assertEquals(1, bean(BpmTaskListRepository.class).findByInstId(k + "a").size());
		BpmTaskListReceiverRepository receivers = bean(BpmTaskListReceiverRepository.class);
		assertEquals(2, receivers.findByTaskId(k + "a").size());
		assertEquals(3, receivers.findByTaskIds(Arrays.asList(k + "a", k + "b")).size());
		Map<String, List<BpmTaskListReceiverPo>> byTask = receivers.findByTaskIdsAsMap(Arrays.asList(k + "a", k + "b"));
		assertEquals(Arrays.asList(2, 1), Arrays.asList(byTask.get(k + "a").size(), byTask.get(k + "b").size()));

		// Two start events and one end event on n1: 3 in all, 2 of type start, none on n2.
		for (String type : new String[] { "start", "end", "start" }) {
			BpmDefEventPo event = new BpmDefEventPo();
			event.setProcDefId(k);
			event.setNodeId("n1");
			event.setEventType(type);
			bean(BpmDefEvent.class).create(event);
		}
		BpmDefEventRepository events = bean(BpmDefEventRepository.class);
		assertEquals(Arrays.asList(3, 2, 0), Arrays.asList(events.findByDefIdAndNodeId(k, "n1").size(),
				events.findByDefIdAndNodeIdType(k, "n1", "start").size(), events.findByDefIdAndNodeId(k, "n2").size()));

		String a = "A" + k, b = "B" + k;
		for (String inst : new String[] { a, b }) {
			// Per instance: added nodes s1 (setting id sign) and i1 (setting id inform), a
			// reminder on t1 for both, a setting on s1, the instance XML and three reminder
			// records.
			bean(BpmInstAddNode.class).saveAddNodes(inst, Arrays.asList("s1"), Arrays.asList("i1"), "sign", "inform");
			Map<String, Object> setting = new HashMap<>();
			setting.put("remind", "1");
			setting.put("term", "2");
			bean(BpmInstReminder.class).saveReminder(setting, inst, "xml", "t1", Arrays.asList("s1", "i1"));
			BpmInstSettingPo po = new BpmInstSettingPo();
			po.setInstId(inst);
			po.setNodeId("s1");
			bean(BpmInstSetting.class).create(po);
			bean(BpmInstDefXml.class).saveInstXml(inst, "<d/>", "<b/>", "dep" + inst, "bdef" + inst, "def" + k);
			for (String user : new String[] { "u1", "u1", "u2" }) {
				BpmInstReminderRecPo rec = new BpmInstReminderRecPo();
				rec.setProcInstId(inst);
				rec.setTaskId("task" + inst);
				rec.setUserId(user);
				rec.setRemindType((short) 1);
				bean(BpmInstReminderRec.class).create(rec);
			}
		}
		BpmInstAddNodeRepository addNodes = bean(BpmInstAddNodeRepository.class);
		// Two added nodes per instance give 4, and t1 is not an added node, so it gives null.
		assertEquals(4, addNodes.findByInstId(Arrays.asList(a, b)).size());
		assertEquals("inform", addNodes.getByInstIdNodeId(a, "i1").getSettingId());
		assertNull(addNodes.getByInstIdNodeId(a, "t1"));
		BpmInstSettingRepository settings = bean(BpmInstSettingRepository.class);
		assertEquals(a, settings.findByInstId(a).get(0).getInstId());
		assertNull(settings.getByInstIdNodeId(a, "i1"));
		BpmInstReminderRepository reminders = bean(BpmInstReminderRepository.class);
		// saveReminder stores one row per listed node, so a has 2, a and b together 4, and b's i1
		// has 1.
		assertEquals(Arrays.asList(2, 4, 1), Arrays.asList(reminders.findByInstId(a).size(),
				reminders.findByInstId(Arrays.asList(a, b)).size(), reminders.findByInstIdNodeId(b, "i1").size()));
		BpmInstReminderRecRepository recs = bean(BpmInstReminderRecRepository.class);
		assertEquals(6, recs.findByInstId(Arrays.asList(a, b)).size());
		// Counts by task, user and remind type: u1 has two type 1 records and no type 2.
		assertEquals(Arrays.asList(2, 0), Arrays.asList(recs.getAmountByUserTaskId("task" + a, "u1", 1), recs.getAmountByUserTaskId("task" + a, "u1", 2)));
		BpmInstDefXmlRepository xmls = bean(BpmInstDefXmlRepository.class);
		// a and b share the definition id, and the lookup by it returns a.
		assertEquals(Arrays.asList(a, b, a), Arrays.asList(xmls.getByInstId(a).getInstId(), xmls.getByBpmnDefId("bdef" + b).getInstId(),
				xmls.getByDefId("def" + k).getInstId()));
		assertNull(xmls.getByInstId("unknown"));
	}
}

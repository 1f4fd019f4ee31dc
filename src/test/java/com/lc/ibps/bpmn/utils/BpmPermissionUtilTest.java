/*
 * Checks BpmPermissionUtil.validatePermission for several kinds of user, turned into a boolean by
 * may. The first test gives t1 a user rule of position pos1 or user u1, then adds a task change
 * row for u3. The second makes u1 the assignee with allowPromoterStop and then adds a definition
 * right for org org1. The users, rule and calc helpers come from BpmIdentityServiceTest.
 */
package com.lc.ibps.bpmn.utils;

import static com.lc.ibps.bpmn.TestProcesses.*;
import static com.lc.ibps.bpmn.service.impl.BpmIdentityServiceTest.*;
import static org.junit.Assert.*;

import com.lc.ibps.base.core.exception.PermissionException;
import com.lc.ibps.bpmn.TestContext;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;

import javax.sql.DataSource;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/** The right to act on a task. */
public class BpmPermissionUtilTest {
	static final JdbcTemplate JDBC = new JdbcTemplate(TestContext.bean(DataSource.class));

	/**
	 * Only a PermissionException means no. Any other exception propagates to the test.
	 */
	static boolean may(String taskId, String action, String user) throws Exception {
		try {
			BpmPermissionUtil.validatePermission(taskId, action, user);
			return true;
		} catch (PermissionException e) {
			return false;
		}
	}

	@Test
	public void executorGroupTransfereeSuperAndOutsider() throws Exception {
		deploy("idPerm", bpmn("idPerm", chain("startEvent:s", "t1", "endEvent:e"),
				userTask("t1", "", users(rule(1, "", calc("party", "or", "id", "pos1"), calc("cusers", "or", "id", "u1"))), "")));
		BpmInstPo inst = start("idPerm", "u1", null);
		String taskId = task(inst.getId(), "t1").getId();
		assertTrue(may(taskId, "agree", "u1"));
		// u2 and user 1 are expected to pass although the rule names only u1 directly. u3 fails.
		assertTrue(may(taskId, "agree", "u2"));
		assertTrue(may(taskId, "agree", "1"));
		assertFalse(may(taskId, "agree", "u3"));
		// A running change row from owner u1 to executor u3 gives u3 the right.
		JDBC.update("INSERT INTO ibps_bpm_task_change (ID_,TASK_ID_,PROC_INST_ID_,OWNER_ID_,EXECUTOR_ID_,STATUS_) VALUES ('idPermC',?,?,'u1','u3','running')",
				taskId, inst.getId());
		assertTrue(may(taskId, "agree", "u3"));
		// no button of the node for the action
		assertFalse(may(taskId, "abandon", "u1"));
	}

	/** Rights on the definition, for the user or a group; the starter ends where the node allows it. */
	@Test
	public void rightsAndStarterEnd() throws Exception {
		deploy("idPerm2", bpmn("idPerm2", chain("startEvent:s", "t1", "endEvent:e"),
				userTask("t1", "u1", "<bpm:attributes><bpm:attribute name=\"allowPromoterStop\" value=\"true\"/></bpm:attributes>", "")));
		String taskId = task(start("idPerm2", "u3", null).getId(), "t1").getId();
		// u3 started the instance, so allowPromoterStop lets u3 end it. u2 may do neither action
		// yet.
		assertTrue(may(taskId, "endProcess", "u3"));
		assertFalse(may(taskId, "endProcess", "u2"));
		assertFalse(may(taskId, "agree", "u2"));
		// A task right on definition idPerm2 for org org1 lets u2 agree, while u3 still may not.
		JDBC.update("INSERT INTO ibps_bpm_auth (ID_,RIGHT_TYPE_,OWNER_TYPE_,OWNER_ID_,DEF_KEY_) VALUES ('idPermR','task','org','org1','idPerm2')");
		assertTrue(may(taskId, "agree", "u2"));
		assertFalse(may(taskId, "agree", "u3"));
	}
}

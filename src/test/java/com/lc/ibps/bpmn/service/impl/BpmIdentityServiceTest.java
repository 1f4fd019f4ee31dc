/*
 * Tests how executors are resolved from the userAssign rules of a node, from the organisation and
 * from agents, for a node, a task and a finished instance. The public static builders write the
 * plugin XML and are also used by InstReminderJobTest. The assertions show u4 as inactive and org1
 * with the active members u1 and u2.
 */
package com.lc.ibps.bpmn.service.impl;

import static com.lc.ibps.bpmn.TestProcesses.*;
import static org.junit.Assert.assertEquals;

import com.lc.ibps.bpmn.TestContext;
import com.lc.ibps.bpmn.api.identity.BpmIdentityExtractService;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.api.service.BpmIdentityService;
import com.lc.ibps.bpmn.domain.BpmInst;
import com.lc.ibps.bpmn.model.DefaultBpmIdentity;
import com.lc.ibps.bpmn.persistence.entity.BpmDefinePo;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import com.lc.ibps.bpmn.utils.BpmIdentityUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.sql.DataSource;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/** Executors of a node and of a task from the user rules, the organisation and the agents. */
public class BpmIdentityServiceTest {
	static final JdbcTemplate JDBC = new JdbcTemplate(TestContext.bean(DataSource.class));
	static final BpmIdentityService SERVICE = TestContext.bean(BpmIdentityService.class);

	/** The userAssign plugin of a node with the rules. */
	public static String users(String... rules) {
		// Wraps the rule elements in the userAssign plugin element of the node.
		return "<bpm:plugins><userAssign xmlns=\"http://www.bpm.example/bpm/plugins/task/userAssign\">" + String.join("", rules)
				+ "</userAssign></bpm:plugins>";
	}

	public static String rule(int groupNo, String condition, String... calcs) {
		// The condition text goes into the XML as given, so comparisons need XML escapes such as
		// &gt;.
		return "<userRule groupNo=\"" + groupNo + "\"><condition>" + condition + "</condition><calcs>" + String.join("", calcs) + "</calcs></userRule>";
	}

	/** A calculation (cusers or party) of the members given by attribute (id or account). */
	public static String calc(String type, String logic, String attr, String members) {
		// attr names the attribute that carries the comma-separated members, id or account. For
		// example, calc("cusers","or","account","user3,user4") gives a cusers element with members
		// account="user3,user4".
		return "<" + type + " logicCal=\"" + logic + "\" source=\"spec\"><members " + attr + "=\"" + members + "\"/></" + type + ">";
	}

	static String ids(List<BpmIdentity> identities) {
		// Writes each identity as id:group type, or id:type when there is no group type. For
		// example, org1:org or u3:employee.
		return identities.stream().map(i -> i.getId() + ":" + (i.getGroupType() == null ? i.getType() : i.getGroupType()))
				.collect(Collectors.joining(","));
	}

	@Test
	public void executorsOfNodeAndTask() throws Exception {
		// u3 gives the work to agent 1 for definition idExec only.
		JDBC.update("INSERT INTO ibps_bpm_agent (ID_,DELEGATOR_ID_,AGENTER_ID_,AGENT_TYPE_,IS_ENABLED_) VALUES ('idExecA','u3','1','part','enabled')");
		JDBC.update("INSERT INTO ibps_bpm_agent_def (ID_,AGENT_ID_,PROC_DEF_KEY_) VALUES ('idExecAd','idExecA','idExec')");
		// Rule group 1 joins the party org1 with the users whose accounts are user3 and user4.
		deploy("idExec", bpmn("idExec", chain("startEvent:s", "t1", "endEvent:e"),
				userTask("t1", "", users(rule(1, "", calc("party", "or", "id", "org1"), calc("cusers", "or", "account", "user3,user4"))), "")));
		BpmInstPo inst = start("idExec", "u1", null);
		BpmTaskPo task = task(inst.getId(), "t1");
		// the node: the group and u3; u4 is inactive
		assertEquals("org1:org,u3:employee", ids(SERVICE.getByNode(inst.getId(), "t1")));
		assertEquals("[{\"id\":\"org1\",\"type\":\"org\"},{\"id\":\"u3\",\"type\":\"employee\"}]",
				JDBC.queryForObject("SELECT QUALFIEDS_ FROM ibps_bpm_approve WHERE TASK_ID_=?", String.class, task.getId()));
		// the task: u3's agent 1 instead of u3; the group expanded to its active members
		assertEquals("org1:org,1:employee", ids(SERVICE.getByBpmTask(task)));
		// Extraction replaces org1 by its active members u1 and u2, and keeps agent 1.
		assertEquals("u1:employee,u2:employee,1:employee",
				ids(TestContext.bean(BpmIdentityExtractService.class).extractBpmIdentity(SERVICE.getByBpmTask(task))));
		// Users of the node: org1's members plus u3 himself, not his agent.
		assertEquals("[u1, u2, u3]", SERVICE.getUsersByNode(inst.getId(), "t1").stream().map(u -> u.get("id")).collect(Collectors.toList()).toString());
		// a finished instance moved to history still answers
		finish(task, "agree", "u1");
		TestContext.bean(BpmInst.class).createHistory(inst.getId());
		assertEquals("org1:org,u3:employee", ids(SERVICE.getHisByNode(inst.getId(), "t1")));
	}

	/** Groups by number, the first giving someone wins; conditions on the variables; or / and / exclude. */
	@Test
	public void userRules() throws Exception {
		// Node a has group 2 unconditional (u1) and group 1 with two conditional rules. Node b
		// chains or, and, exclude, or. Node c draws from the start user and a calc type nobody.
		BpmDefinePo def = deploy("idRules", bpmn("idRules", chain("startEvent:s", "a", "b", "c", "endEvent:e"),
				userTask("a", "", users(rule(2, "", calc("cusers", "or", "id", "u1")), rule(1, "amount &gt; 10", calc("cusers", "or", "id", "u2")),
						rule(1, "amount &gt; 100", calc("cusers", "or", "id", "u3"))), ""),
				userTask("b", "", users(rule(1, "", calc("cusers", "or", "id", "u1,u2,u3"), calc("cusers", "and", "id", "u2,u3"), calc("cusers", "exclude", "id", "u3"), calc("cusers", "or", "id", "u4"))), ""),
				userTask("c", "", users(rule(1, "", "<cusers logicCal=\"or\" source=\"start\"/>", calc("nobody", "or", "id", "u1"))), "")));
		// amount 50 meets only the first group 1 rule, so u2. 500 meets both, so u2 and u3. 5
		// meets neither, so group 1 gives no one and group 2 gives u1.
		assertEquals("u2:employee", ids(find(def, "a", 50)));
		assertEquals("u2:employee,u3:employee", ids(find(def, "a", 500)));
		assertEquals("u1:employee", ids(find(def, "a", 5)));
		// inactive u4 is never added
		assertEquals("u2:employee", ids(find(def, "b", 5)));
		assertEquals("u3:employee", ids(find(def, "c", 5)));
	}

	static List<BpmIdentity> find(BpmDefinePo def, String node, int amount) {
		Map<String, Object> vars = new HashMap<>(Collections.singletonMap("amount", amount));
		// u3 is the user that node c's start source yields.
		return SERVICE.findByDefIdNodeIdData(vars, "u3", def.getId(), null, node, false, false);
	}

	/** Agents count only enabled, in force and, for conditions, where the condition holds. */
	@Test
	public void agents() {
		// u1 has condition agents with no fixed agenter. u2's agent u3 expired a day ago, and u2's
		// agent u1 is disabled.
		JDBC.update("INSERT INTO ibps_bpm_agent (ID_,DELEGATOR_ID_,AGENTER_ID_,AGENT_TYPE_,IS_ENABLED_,EXPIRY_TIME_) VALUES"
				+ " ('idAgC','u1',NULL,'condition','enabled',NULL), ('idAgX','u2','u3','part','enabled',DATEADD('DAY',-1,NOW())),"
				+ " ('idAgD','u2','u1','part','disabled',NULL)");
		JDBC.update("INSERT INTO ibps_bpm_agent_def (ID_,AGENT_ID_,PROC_DEF_KEY_) VALUES ('idAgXd','idAgX','idAgents'), ('idAgDd','idAgD','idAgents')");
		// The first condition that holds picks the agent: amount above 10 gives u2, and above 100
		// gives u3.
		JDBC.update("INSERT INTO ibps_bpm_agent_condition (ID_,AGENT_ID_,PROC_DEF_KEY_,CONDITION_,AGENTER_ID_) VALUES"
				+ " ('idAgC1','idAgC','idAgents','amount > 10','u2'), ('idAgC2','idAgC','idAgents','amount > 100','u3')");
		List<BpmIdentity> users = Collections.singletonList(new DefaultBpmIdentity("org1", "Sales", "party"));
		users.get(0).setGroupType("org");
		// org1 is expanded to u1 and u2. With 50, only u1's first condition holds, and u2's
		// expired and disabled agents are ignored.
		assertEquals("{u1=[u2:employee]}", BpmIdentityUtil.buildAgentIdentityMap(users, "idAgents", Collections.singletonMap("amount", 50))
				.entrySet().stream().map(e -> e.getKey() + "=[" + ids(e.getValue()) + "]").collect(Collectors.joining(",", "{", "}")));
		assertEquals("", ids(BpmIdentityUtil.buildAgentIdentityList(users, "idAgents", Collections.singletonMap("amount", 5))));
		// With 500, both conditions hold, so both agents u2 and u3 are listed.
		assertEquals("u2:employee,u3:employee", ids(BpmIdentityUtil.buildAgentIdentityList(users, "idAgents", Collections.singletonMap("amount", 500))));
	}
}

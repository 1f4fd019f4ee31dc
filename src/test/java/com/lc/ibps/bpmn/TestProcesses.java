package com.lc.ibps.bpmn;

import com.lc.ibps.base.framework.id.UniqueIdUtil;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.bpmn.api.nat.def.NatProDefineService;
import com.lc.ibps.bpmn.api.service.BpmTaskActionService;
import com.lc.ibps.bpmn.cmd.IbpsTaskFinishCmd;
import com.lc.ibps.bpmn.domain.BpmDefineXml;
import com.lc.ibps.bpmn.persistence.dao.BpmDefineDao;
import com.lc.ibps.bpmn.persistence.entity.BpmDefinePo;
import com.lc.ibps.bpmn.persistence.entity.BpmDefineXmlPo;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import com.lc.ibps.bpmn.repository.BpmTaskRepository;
import com.lc.ibps.bpmn.utils.BpmUtil;
import com.lc.ibps.org.api.IPartyUserService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;

/** Shared test fixture: definitions stored and deployed, processes started, tasks listed and finished. */
public final class TestProcesses {

	private TestProcesses() {
	}

	/** BPMN XML of process key: the elements (nodes, flows; strings) inside the process. */
	public static String bpmn(String key, String... elements) {
		return "<definitions xmlns=\"http://www.omg.org/spec/BPMN/20100524/MODEL\" xmlns:activiti=\"http://activiti.org/bpmn\""
				+ " xmlns:bpm=\"http://www.bpm.example/bpm\" targetNamespace=\"http://www.activiti.org/test\">"
				+ "<process id=\"" + key + "\" name=\"" + key + "\" isExecutable=\"true\">" + String.join("", elements)
				+ "</process></definitions>";
	}

	/**
	 * A user task with the module's task listeners; users: ids (comma list) of its user rule, none when blank;
	 * ext: more extension elements (bpm:attributes, bpm:jumpRules, bpm:userScripts …); loop: e.g. a
	 * multiInstanceLoopCharacteristics element (a sign task), or "".
	 */
	public static String userTask(String id, String users, String ext, String loop) {
		String plugins = users.isEmpty() ? "" : "<bpm:plugins><userAssign xmlns=\"http://www.bpm.example/bpm/plugins/task/userAssign\">"
				+ "<userRule xmlns=\"http://www.bpm.example/bpm/plugins/userCalc/base\" groupNo=\"1\"><calcs>"
				+ "<cusers xmlns=\"http://www.bpm.example/bpm/plugins/userCalc/cusers\" extract=\"extract\" logicCal=\"or\" source=\"spec\">"
				+ "<members id=\"" + users + "\"/></cusers></calcs></userRule></userAssign></bpm:plugins>";
		return "<userTask id=\"" + id + "\" name=\"" + id + "\"><extensionElements>"
				+ "<activiti:taskListener event=\"create\" delegateExpression=\"${taskCreateListener}\"/>"
				+ "<activiti:taskListener event=\"complete\" delegateExpression=\"${taskCompleteListener}\"/>"
				+ ext + plugins + "</extensionElements>" + loop + "</userTask>";
	}

	/** A parallel sign task of n instances, each offered to the users. */
	public static String signTask(String id, String users, String ext, int n) {
		return userTask(id, users, ext, "<multiInstanceLoopCharacteristics isSequential=\"false\"><loopCardinality>" + n
				+ "</loopCardinality></multiInstanceLoopCharacteristics>");
	}

	/** Nodes (kind:id, e.g. "startEvent:s") and a chain of flows through them in order. */
	public static String chain(String... nodes) {
		StringBuilder xml = new StringBuilder();
		for (int i = 0; i < nodes.length; i++) {
			String[] n = nodes[i].split(":");
			if (n.length > 1) {
				xml.append('<').append(n[0]).append(" id=\"").append(n[1]).append("\"/>");
			}
			if (i > 0) {
				xml.append(flow(id(nodes[i - 1]), id(nodes[i])));
			}
		}
		return xml.toString();
	}

	private static String id(String node) {
		return node.substring(node.indexOf(':') + 1);
	}

	public static String flow(String from, String to) {
		return "<sequenceFlow id=\"f_" + from + "_" + to + "\" sourceRef=\"" + from + "\" targetRef=\"" + to + "\"/>";
	}

	/** Deploys the BPMN XML and stores it as the main definition of the key (def XML = BPMN XML). */
	public static BpmDefinePo deploy(String defKey, String bpmnXml) throws Exception {
		NatProDefineService nat = TestContext.bean(NatProDefineService.class);
		BpmDefinePo def = new BpmDefinePo();
		def.setId(UniqueIdUtil.getId());
		def.setDefKey(defKey);
		def.setName(defKey);
		def.setIsMain("Y");
		def.setBpmnDeployId(nat.deploy("", defKey, bpmnXml));
		def.setBpmnDefId(nat.getProcessDefinitionIdByDeployId(def.getBpmnDeployId()));
		TestContext.bean(BpmDefineDao.class).create(def);
		BpmDefineXmlPo xml = new BpmDefineXmlPo();
		xml.setId(def.getId());
		xml.setDefXml(bpmnXml);
		xml.setBpmnXml(bpmnXml);
		TestContext.bean(BpmDefineXml.class).update(xml);
		def.setDefXml(bpmnXml);
		def.setBpmnXml(bpmnXml);
		return def;
	}

	/** Starts a process of the key's main definition as the user (also the current user of the thread). */
	public static BpmInstPo start(String defKey, String userId, Map<String, Object> vars) {
		login(userId);
		return BpmUtil.startFlow(defKey, userId, vars == null ? new HashMap<>() : new HashMap<>(vars));
	}

	/** The instance's current tasks. */
	public static List<BpmTaskPo> tasks(String instId) {
		return TestContext.bean(BpmTaskRepository.class).findByInstId(instId);
	}

	/** The instance's current task on the node (the first when several). */
	public static BpmTaskPo task(String instId, String nodeId) {
		List<BpmTaskPo> tasks = TestContext.bean(BpmTaskRepository.class).findByInstAndNode(instId, nodeId);
		return tasks.isEmpty() ? null : tasks.get(0);
	}

	/** A command acting on the task (taskId, instId, action, user); callers may add to it before finish(cmd). */
	public static IbpsTaskFinishCmd cmd(BpmTaskPo task, String action, String userId) {
		IbpsTaskFinishCmd cmd = new IbpsTaskFinishCmd();
		cmd.setTaskId(task.getId());
		cmd.setInstId(task.getProcInstId());
		cmd.setActionName(action);
		cmd.setCurUser(userId);
		return cmd;
	}

	/** Finishes the task with the action as the user. */
	public static IbpsTaskFinishCmd finish(BpmTaskPo task, String action, String userId) {
		return finish(cmd(task, action, userId));
	}

	public static IbpsTaskFinishCmd finish(IbpsTaskFinishCmd cmd) {
		login(cmd.getCurUser());
		TestContext.bean(BpmTaskActionService.class).finishTask(cmd);
		return cmd;
	}

	/** Rows of a query on the module's database (column keys in capitals). */
	public static List<Map<String, Object>> rows(String sql, Object... args) {
		return new JdbcTemplate(TestContext.bean(DataSource.class)).queryForList(sql, args);
	}

	/** Makes the user the current user of the thread. */
	public static void login(String userId) {
		ContextUtil.setCurrentUser(TestContext.bean(IPartyUserService.class).get(userId).getData());
	}
}

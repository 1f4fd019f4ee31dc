package com.lc.ibps.bpmn.api.context;

import com.lc.ibps.bpmn.api.cmd.ActionCmd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Per-thread context of the engine calls: the command running for each instance and the engine
 * tasks created for each instance during the call.
 */
public class BpmnContextUtil {
	private static final ThreadLocal<Map<String, ActionCmd>> CMDS = ThreadLocal.withInitial(HashMap::new);
	private static final ThreadLocal<Map<String, List<String>>> TASKS = ThreadLocal.withInitial(HashMap::new);

	public static ActionCmd getActionCmd(String instId) {
		return CMDS.get().get(instId);
	}

	public static void setActionCmd(ActionCmd cmd) {
		CMDS.get().put(cmd.getInstId(), cmd);
	}

	/** Records an engine task created for the instance in this call. */
	public static void addTask(String instId, String taskId) {
		TASKS.get().computeIfAbsent(instId, k -> new ArrayList<>()).add(taskId);
	}

	/** Engine task ids created for the instance in this call. */
	public static List<String> getTasks(String instId) {
		return new ArrayList<>(TASKS.get().getOrDefault(instId, new ArrayList<>()));
	}

	public static void clearTaskByInstId(String instId) {
		TASKS.get().remove(instId);
	}

	public static void cleanAll() {
		CMDS.remove();
		TASKS.remove();
	}
}

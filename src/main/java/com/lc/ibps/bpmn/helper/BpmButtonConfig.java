package com.lc.ibps.bpmn.helper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.lc.ibps.bpmn.api.constant.NodeType;
import com.lc.ibps.bpmn.api.model.node.Button;

/**
 * Default buttons of the node types that have buttons, in their default order. Each entry is
 * "alias:name", alias and code being the action key; a third part ":N" marks a button that is
 * offered but not put on a new node.
 */
public class BpmButtonConfig {

	private static final String[] START = { "startFlow:启动", "saveDraft:保存草稿", "flowImage:流程图" };

	private static final String[] USER_TASK = { "agree:同意", "oppose:反对", "reject:驳回", "rejectToPrevious:驳回上一步",
			"rejectToStart:驳回发起人", "endProcess:终止:N", "approvalHistory:审批历史", "flowImage:流程图", "custom:自定义:N" };

	private static final String[] SIGN_TASK = { "agree:同意", "oppose:反对", "abandon:弃权", "approvalHistory:审批历史",
			"flowImage:流程图" };

	private static String[] config(NodeType type) {
		switch (type) {
		case START:
			return START;
		case USERTASK:
			return USER_TASK;
		case SIGNTASK:
			return SIGN_TASK;
		default:
			return new String[0];
		}
	}

	/** New button objects of the node type: the buttons of a new node when initial, else all offered. */
	public static List<Button> getButtons(NodeType type, boolean initial) {
		List<Button> list = new ArrayList<>();
		for (String entry : config(type)) {
			String[] p = entry.split(":");
			if (!initial || p.length < 3) {
				list.add(new Button(p[1], p[0], p[0], null, null, "N", null));
			}
		}
		return list;
	}

	/** Alias to default button of every button the node type offers. */
	public static Map<String, Button> getButtonMap(NodeType type) {
		Map<String, Button> map = new LinkedHashMap<>();
		for (Button button : getButtons(type, false)) {
			map.put(button.getAlias(), button);
		}
		return map;
	}

	/** The buttons in the default order of the node type; other buttons follow in their own order. */
	public static List<Button> handleSort(List<Button> buttons, NodeType type) {
		List<String> order = new ArrayList<>(getButtonMap(type).keySet());
		List<Button> sorted = new ArrayList<>(buttons);
		sorted.sort(Comparator.comparingInt(b -> {
			int i = order.indexOf(b.getAlias());
			return i < 0 ? order.size() : i;
		}));
		return sorted;
	}
}

/*
 * Builds a new status-to-colour map on each call, reading one setting per built-in status and
 * keeping the built-in colour when that setting gives none.
 */
package com.lc.ibps.bpmn.utils;

import com.lc.ibps.base.core.util.AppUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Colours of the node statuses in the instance diagram: setting bpm.status.color.&lt;status&gt;, else the
 * default colour.
 */
public class FlowStatusColorUtil {
	/**
	 * Each row is {status, default colour}; the status serves as both the setting suffix and the
	 * map key, so only these statuses appear in the result.
	 */
	private static final String[][] DEFAULTS = { { "start", "#3399FF" }, { "pending", "#FF6600" }, { "agree", "#00CC00" },
			{ "oppose", "#CC0000" }, { "reject", "#990099" }, { "rejectToStart", "#660066" }, { "rejectToPrevious", "#CC66CC" },
			{ "abandon", "#999999" }, { "manualend", "#333333" }, { "signpass", "#009900" }, { "signnopass", "#990000" },
			{ "approved_completed", "#00CC00" }, { "under_approval", "#FF6600" } };

	public static Map<String, String> getStatusColorMap() {
		Map<String, String> map = new HashMap<>();
		for (String[] entry : DEFAULTS) {
			// For example, with no bpm.status.color.reject setting the entry becomes reject →
			// #990099.
			map.put(entry[0], AppUtil.getProperty("bpm.status.color." + entry[0], String.class, entry[1]));
		}
		return map;
	}
}

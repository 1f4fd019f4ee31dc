package com.lc.ibps.bpmn.builder;

import java.util.List;

import com.lc.ibps.bpmn.api.model.node.Button;
import com.lc.ibps.bpmn.persistence.entity.BpmTrigerFlowPo;

/** Fills the display data of a node's trigger flows. */
public class BpmTrigerFlowBuilder {

	/** Sets each flow's action name to the name of the node button with the flow's action alias (else the alias). */
	public static void buildList(List<BpmTrigerFlowPo> flows, List<Button> buttons) {
		for (BpmTrigerFlowPo flow : flows) {
			String name = flow.getAction();
			for (Button button : buttons) {
				if (button.getAlias().equals(flow.getAction())) {
					name = button.getName();
					break;
				}
			}
			flow.setActionName(name);
		}
	}
}

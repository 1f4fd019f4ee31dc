/*
 * Inform action: keeps all of the agree handler's destination, vote and follow-up behaviour, but
 * reports INFORM.
 */
package com.lc.ibps.bpmn.handler.userTask;

import com.lc.ibps.bpmn.api.constant.ActionType;

import org.springframework.stereotype.Component;

/**
 * 知会
 *
 */
@Component
public class TaskActionInformHandler extends TaskActionAgreeHandler {

	@Override
	public boolean isNeedCompleteTask() {
		return true;
	}

	@Override
	public ActionType getActionType() {
		return ActionType.INFORM;
	}

}

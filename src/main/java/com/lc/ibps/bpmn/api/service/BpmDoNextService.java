package com.lc.ibps.bpmn.api.service;

import com.lc.ibps.bpmn.api.event.DoNextModel;

/**
 * Work done around the engine's completion of a task.
 */
public interface BpmDoNextService {

	void before(DoNextModel model);

	void after(DoNextModel model);
}

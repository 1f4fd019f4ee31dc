package com.lc.ibps.bpmn.api.event;

import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateTask;

import org.springframework.context.ApplicationEvent;

/**
 * Published, synchronously, when the engine creates a user task; the source is the task.
 */
public class TaskCreateEvent extends ApplicationEvent {
	private static final long serialVersionUID = 1L;

	public TaskCreateEvent(BpmDelegateTask source) {
		super(source);
	}
}

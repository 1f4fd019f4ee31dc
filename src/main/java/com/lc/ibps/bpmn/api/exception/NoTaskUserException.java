package com.lc.ibps.bpmn.api.exception;

/**
 * A task was created without any executor.
 */
public class NoTaskUserException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public NoTaskUserException(String msg) {
		super(msg);
	}
}

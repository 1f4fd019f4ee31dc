package com.lc.ibps.bpmn.api.exception;

/**
 * Failure while invoking a handler.
 */
public class HandlerException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public HandlerException(String msg, Throwable cause) {
		super(msg, cause);
	}
}

package com.lc.ibps.base.core.exception;

/**
 * The current user may not perform the action.
 */
public class PermissionException extends BaseException {
	private static final long serialVersionUID = 1L;

	public PermissionException(String message) {
		super(message);
	}
}

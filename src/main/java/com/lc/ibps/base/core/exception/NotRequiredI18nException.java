package com.lc.ibps.base.core.exception;

/**
 * Carries the state and cause of a failed remote result on, without message lookup.
 */
public class NotRequiredI18nException extends BaseException {
	private static final long serialVersionUID = 1L;

	public NotRequiredI18nException(int state, String cause) {
		super(state, cause);
	}
}

package com.lc.ibps.base.framework.validation.handler;

/**
 * Validates before a handler runs (T: the kind of validation).
 */
public interface IHandlerValidator<T> {
	HandlerValidationErrors validate(String[] keys);

	/** Releases what validate took, after the handler ran. */
	void afterInvoke();
}

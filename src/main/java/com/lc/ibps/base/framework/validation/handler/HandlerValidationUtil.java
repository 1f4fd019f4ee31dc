package com.lc.ibps.base.framework.validation.handler;

import com.lc.ibps.base.framework.validation.handler.impl.UniqueHandlerValidation;

/**
 * Creates and finishes handler validators.
 */
public class HandlerValidationUtil {
	/**
	 * A "one runner per key" guard for the key in the scope; the key is held for at most
	 * timeoutSeconds (null: until released), message is the error text when it is held.
	 */
	public static IHandlerValidator<UniqueHandlerValidation> createUniqueHandlerValidator2(String key, String scope, Long timeoutSeconds, String message) {
		return new UniqueHandlerValidation(key, scope, timeoutSeconds, message);
	}

	public static void processAfterInvoke(IHandlerValidator<?> validator) {
		if (validator != null) {
			validator.afterInvoke();
		}
	}
}

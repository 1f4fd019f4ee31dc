package com.lc.ibps.base.framework.validation.handler.impl;

import com.lc.ibps.base.framework.validation.handler.HandlerValidationErrors;
import com.lc.ibps.base.framework.validation.handler.IHandlerValidator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * "One runner per key": validate takes the keys (scope + key) process-wide; a key taken by another
 * runner and not yet released or expired is an error. afterInvoke releases the keys taken.
 */
public class UniqueHandlerValidation implements IHandlerValidator<UniqueHandlerValidation> {
	/** held key -> expiry time in milliseconds */
	private static final Map<String, Long> HELD = new ConcurrentHashMap<String, Long>();

	private final String key;
	private final String scope;
	private final Long timeoutSeconds;
	private final String message;
	private final List<String> taken = new ArrayList<String>();

	public UniqueHandlerValidation(String key, String scope, Long timeoutSeconds, String message) {
		this.key = key;
		this.scope = scope;
		this.timeoutSeconds = timeoutSeconds;
		this.message = message;
	}

	@Override
	public HandlerValidationErrors validate(String[] keys) {
		HandlerValidationErrors errors = new HandlerValidationErrors();
		long now = System.currentTimeMillis();
		long expiry = timeoutSeconds == null ? Long.MAX_VALUE : now + timeoutSeconds * 1000;
		for (String k : keys == null || keys.length == 0 ? new String[] { key } : keys) {
			String held = scope + ":" + k;
			boolean[] got = { false };
			HELD.compute(held, (h, until) -> {
				if (until != null && until > now) {
					return until;
				}
				got[0] = true;
				return expiry;
			});
			if (got[0]) {
				taken.add(held);
			} else {
				errors.addError(message == null ? held + " is being handled" : message);
			}
		}
		return errors;
	}

	@Override
	public void afterInvoke() {
		taken.forEach(HELD::remove);
		taken.clear();
	}
}

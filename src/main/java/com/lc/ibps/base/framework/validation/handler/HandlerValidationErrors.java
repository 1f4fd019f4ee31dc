/*
 * Collects a validator's error texts in the order added; hasError turns true once any error
 * exists.
 */
package com.lc.ibps.base.framework.validation.handler;

import java.util.ArrayList;
import java.util.List;

/**
 * Errors found by a handler validator.
 */
public class HandlerValidationErrors {
	private final List<String> errors = new ArrayList<String>();

	public void addError(String error) {
		errors.add(error);
	}

	/**
	 * Returns the field's list itself, not a copy.
	 */
	public List<String> getErrors() {
		return errors;
	}

	public boolean hasError() {
		return !errors.isEmpty();
	}
}

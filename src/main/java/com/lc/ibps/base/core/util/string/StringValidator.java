package com.lc.ibps.base.core.util.string;

/**
 * String checks.
 */
public class StringValidator {
	/** True for null, "" or "0" (the "no parent" marker). */
	public static boolean isZeroEmpty(String s) {
		return s == null || s.isEmpty() || "0".equals(s);
	}
}

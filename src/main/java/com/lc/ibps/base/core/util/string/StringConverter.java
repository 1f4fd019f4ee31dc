package com.lc.ibps.base.core.util.string;

/**
 * Lenient string conversions.
 */
public class StringConverter {
	/** The integer value, or null for null, blank or invalid text. */
	public static Integer toInteger(String s) {
		try {
			return s == null ? null : Integer.valueOf(s.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}
}

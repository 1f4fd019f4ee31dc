package com.lc.ibps.base.web.util;

/**
 * Escapes the HTML special characters of a text against script injection, and back.
 */
public class XssUtil {
	private static final String[] CHARS = { "&", "<", ">", "\"", "'" };
	private static final String[] ENTITIES = { "&amp;", "&lt;", "&gt;", "&quot;", "&#39;" };

	public static String escapeXSS(String s) {
		if (s == null) {
			return null;
		}
		for (int i = 0; i < CHARS.length; i++) {
			s = s.replace(CHARS[i], ENTITIES[i]);
		}
		return s;
	}

	public static String disescapeXSS(String s) {
		if (s == null) {
			return null;
		}
		for (int i = CHARS.length - 1; i >= 0; i--) {
			s = s.replace(ENTITIES[i], CHARS[i]);
		}
		return s;
	}
}

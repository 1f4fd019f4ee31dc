package com.lc.ibps.base.core.util;

import org.springframework.context.i18n.LocaleContextHolder;

/**
 * Resolves messages through the application context (a MessageSource); the key itself when undefined.
 */
public class I18nUtil {
	public static String getMessage(String key, Object... args) {
		return AppUtil.getApplicationContext().getMessage(key, args, key, LocaleContextHolder.getLocale());
	}
}

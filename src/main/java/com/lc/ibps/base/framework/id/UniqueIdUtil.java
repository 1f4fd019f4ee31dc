package com.lc.ibps.base.framework.id;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Unique ids: strings of digits, increasing, derived from the clock (10000 per millisecond).
 */
public class UniqueIdUtil {
	private static final AtomicLong LAST = new AtomicLong();

	public static String getId() {
		long now = System.currentTimeMillis() * 10000;
		return String.valueOf(LAST.updateAndGet(last -> Math.max(last + 1, now)));
	}
}

package com.lc.ibps.base.framework.utils;

import net.oschina.j2cache.CacheChannel;
import net.oschina.j2cache.J2Cache;
import net.oschina.j2cache.NullCacheProvider;

/**
 * Access to the j2cache channel (configured by j2cache.properties).
 */
public class J2CacheUtil {
	public static CacheChannel getChannel() {
		return J2Cache.getChannel();
	}

	/** Whether a first-level cache is configured. */
	public static boolean isCaching() {
		return !(getChannel().getL1Provider() instanceof NullCacheProvider);
	}

	/** Key of an object of a type in a region that several types may share. */
	public static String key(String type, Object id) {
		return type + ":" + id;
	}
}

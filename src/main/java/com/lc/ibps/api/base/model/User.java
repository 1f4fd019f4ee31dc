package com.lc.ibps.api.base.model;

/**
 * A user of the platform.
 */
public interface User {
	boolean isSuper();

	String getUserId();

	String getAccount();
}

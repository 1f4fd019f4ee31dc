/*
 * Stand-in for the platform's web login context: the current user is kept per thread and set by the
 * caller (setCurrentUser); outside a login it is null.
 */
package com.lc.ibps.base.web.context;

import com.lc.ibps.api.base.model.User;

public class ContextUtil {
	private static final ThreadLocal<User> CURRENT_USER = new ThreadLocal<User>();

	public static void setCurrentUser(User user) {
		if (user == null) {
			CURRENT_USER.remove();
		} else {
			CURRENT_USER.set(user);
		}
	}

	public static User getCurrentUser() {
		return CURRENT_USER.get();
	}

	public static String getCurrentUserId() {
		User user = getCurrentUser();
		return user == null ? null : user.getUserId();
	}

	public static String getCurrentUserAccount() {
		User user = getCurrentUser();
		return user == null ? null : user.getAccount();
	}
}

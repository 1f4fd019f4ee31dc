package com.lc.ibps.base.framework;

/**
 * Context of the current tenant.
 */
public interface ITenantContext {
	String getCurrentTenantId();
}

/*
 * Stand-in for the platform's tenant context (multi-tenant host): one tenant, whose id is the setting
 * tenant.default-id ("-999999" when absent).
 */
package com.lc.ibps.base.framework;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class DefaultTenantContext implements ITenantContext {
	@Value("${tenant.default-id:-999999}")
	private String tenantId;

	@Override
	public String getCurrentTenantId() {
		return tenantId;
	}
}

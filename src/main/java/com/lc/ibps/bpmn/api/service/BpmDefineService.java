package com.lc.ibps.bpmn.api.service;

/**
 * Process definition service (no operation is used by the runtime).
 */
public interface BpmDefineService {
}

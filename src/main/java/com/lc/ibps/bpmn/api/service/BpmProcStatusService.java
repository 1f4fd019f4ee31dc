package com.lc.ibps.bpmn.api.service;

import com.lc.ibps.bpmn.api.model.image.FlowImageStyle;

import java.util.Map;

/**
 * Status and colour of each node of an instance diagram.
 */
public interface BpmProcStatusService {

	Map<String, FlowImageStyle> getProcInstStatus(String instId);
}

/*
 * Persistent entity keyed by a String id that adds no fields beyond AbstractPo.
 */
package com.lc.ibps.bpmn.persistence.entity;

import com.lc.ibps.base.framework.persistence.entity.AbstractPo;

public class BpmTaskListPo extends AbstractPo<String> {
	private static final long serialVersionUID = 1L;

}

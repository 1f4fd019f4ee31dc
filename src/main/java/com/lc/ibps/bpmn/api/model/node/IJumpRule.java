/*
 * Read-only view of a jump rule: its name, its condition and the target node id.
 */
package com.lc.ibps.bpmn.api.model.node;

import java.io.Serializable;

/**
 * 跳转规则：条件成立时跳到目标节点。
 */
public interface IJumpRule extends Serializable {

	String getRuleName();

	String getTargetNode();

	String getCondition();
}

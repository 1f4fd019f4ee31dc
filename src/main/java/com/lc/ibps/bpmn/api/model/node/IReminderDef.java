package com.lc.ibps.bpmn.api.model.node;

import java.io.Serializable;

/**
 * 节点催办定义。
 */
public interface IReminderDef extends Serializable {
}

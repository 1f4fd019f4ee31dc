package com.lc.ibps.bpmn.api.model.node;

import java.io.Serializable;

/**
 * 触发流程的参数。
 */
public interface ITrigerParam extends Serializable {
}

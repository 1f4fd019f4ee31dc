package com.lc.ibps.bpmn.api.service;

import com.lc.ibps.base.bo.model.DataObjectModel;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;

/**
 * Prepares business data of an instance before it is saved.
 */
public interface DataObjectHandler {

	void handSaveData(IBpmProcInst instance, DataObjectModel dataObject);
}

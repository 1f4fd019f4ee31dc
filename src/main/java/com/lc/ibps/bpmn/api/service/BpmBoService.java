package com.lc.ibps.bpmn.api.service;

import com.lc.ibps.base.bo.model.DataObjectModel;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;

/**
 * Business data of process instances.
 */
public interface BpmBoService {

	/** The business object of the instance's definition, holding the row its main business link names (empty without one). */
	DataObjectModel getDataObjectModelByInst(IBpmProcInst instance);
}

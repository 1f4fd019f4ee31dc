package com.lc.ibps.bpmn.service.impl;

import com.lc.ibps.base.bo.model.DataObjectModel;
import com.lc.ibps.base.bo.persistence.entity.BoAttrColumnPo;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.bpmn.api.service.DataObjectHandler;

import org.springframework.stereotype.Service;

/**
 * Writes the instance id and status into the business object's attributes "procInstId" and
 * "instStatus", where its definition has them, so the document shows its flow.
 */
@Service
public class DataObjectHandlerImpl implements DataObjectHandler {

	@Override
	public void handSaveData(IBpmProcInst instance, DataObjectModel dataObject) {
		for (BoAttrColumnPo attr : dataObject.getBoDef().getBoAttrColumnList()) {
			if ("procInstId".equals(attr.getAttrCode())) {
				dataObject.set(attr.getAttrCode(), instance.getId());
			} else if ("instStatus".equals(attr.getAttrCode())) {
				dataObject.set(attr.getAttrCode(), instance.getStatus());
			}
		}
	}
}

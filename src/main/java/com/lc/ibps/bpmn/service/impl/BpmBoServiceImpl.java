/*
 * Fetches the business data object behind a process instance. The definition supplies the data
 * object key and version, the instance's business link supplies the row key, and the BO instance
 * service returns the data. A failed service result is raised as an exception.
 */
package com.lc.ibps.bpmn.service.impl;

import com.lc.ibps.base.bo.model.DataObjectModel;
import com.lc.ibps.base.core.exception.NotRequiredI18nException;
import com.lc.ibps.bpmn.api.define.IBpmDefineReader;
import com.lc.ibps.bpmn.api.model.define.IBpmProcDefine;
import com.lc.ibps.bpmn.api.model.define.IBpmProcExtendDefine;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.bpmn.api.model.node.ProcBoDefine;
import com.lc.ibps.bpmn.api.service.BpmBoService;
import com.lc.ibps.bpmn.persistence.entity.BpmBusRelPo;
import com.lc.ibps.bpmn.repository.BpmBusRelRepository;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.form.api.IBoInstanceService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

@Service
public class BpmBoServiceImpl implements BpmBoService {

	/**
	 * All three collaborators are injected lazily and resolved on first use.
	 */
	@Resource
	@Lazy
	private IBpmDefineReader bpmDefineReader;
	@Resource
	@Lazy
	private BpmBusRelRepository bpmBusRelRepository;
	@Resource
	@Lazy
	private IBoInstanceService boInstanceService;

	@Override
	public DataObjectModel getDataObjectModelByInst(IBpmProcInst instance) {
		@SuppressWarnings("unchecked")
		IBpmProcDefine<IBpmProcExtendDefine> def = bpmDefineReader.getBpmProcDefine(instance.getProcDefId());
		ProcBoDefine bo = def.getBpmProcExtendDefine().getBoDefine();
		List<BpmBusRelPo> links = bpmBusRelRepository.getByInst(instance.getId());
		// Only the first link's business key is used; with no link, the key is null and is still
		// passed on.
		String businessKey = links.isEmpty() ? null : links.get(0).getBusinesskey();
		APIResult<DataObjectModel> result = boInstanceService.getDataObject(bo.getKey(), bo.getVersion(), businessKey);
		// The result's state and cause are carried into the exception, so callers see the service
		// failure rather than empty data.
		if (result.isFailed()) {
			throw new NotRequiredI18nException(result.getState(), result.getCause());
		}
		return result.getData();
	}
}

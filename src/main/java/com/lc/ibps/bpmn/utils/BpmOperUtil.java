package com.lc.ibps.bpmn.utils;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.api.constant.BpmOperTypeEnum;
import com.lc.ibps.bpmn.builder.BpmOperLogBuilder;
import com.lc.ibps.bpmn.persistence.entity.BpmOperLogPo;
import com.lc.ibps.bpmn.repository.BpmInstRepository;

/**
 * Writes operation logs of process instances.
 */
public class BpmOperUtil {
	/** Logs an operation on the instance instId (module instance id) with the optional cause. */
	public static void saveInstLog(BpmOperTypeEnum type, String userId, String cause, String instId) {
		BpmOperLogPo po = BpmOperLogBuilder.build(AppUtil.getBean(BpmInstRepository.class).get(instId), type, userId);
		if (StringUtil.isNotBlank(cause)) {
			po.setContent(StringUtil.build(po.getContent(), "(", cause, ")"));
		}
		BpmUtil.createBpmOperLog(po);
	}
}

/*
 * Builds one operation-log row per call from an instance, an operation type and a user, filling
 * ids, the creation time and a readable content line.
 */
package com.lc.ibps.bpmn.builder;

import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.framework.id.UniqueIdUtil;
import com.lc.ibps.bpmn.api.constant.BpmOperTypeEnum;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import com.lc.ibps.bpmn.persistence.entity.BpmOperLogPo;

import java.util.Date;

/**
 * Builds operation-log records of process instances.
 */
public class BpmOperLogBuilder {
	/**
	 * inst and type must be non-null, since both are dereferenced. Each call draws a fresh id. The
	 * content is the type label followed by the subject in 【】 brackets: label L and subject Leave
	 * give L【Leave】.
	 */
	public static BpmOperLogPo build(BpmInstPo inst, BpmOperTypeEnum type, String userId) {
		BpmOperLogPo po = new BpmOperLogPo();
		po.setId(UniqueIdUtil.getId());
		po.setProcInstId(inst.getId());
		po.setProcDefId(inst.getProcDefId());
		po.setOperType(type.getKey());
		po.setCreateBy(userId);
		po.setCreateTime(new Date());
		po.setContent(StringUtil.build(type.getLabel(), "【", inst.getSubject(), "】"));
		return po;
	}
}

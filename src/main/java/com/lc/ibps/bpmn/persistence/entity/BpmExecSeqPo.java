/*
 * Bean of three String ids, srcExecId, srcProcExecId and targetExecId, beside the inherited id. It
 * keeps ids only, not BpmExecPo objects, so turning them into records is left to the caller.
 */
package com.lc.ibps.bpmn.persistence.entity;

import com.lc.ibps.base.framework.persistence.entity.AbstractPo;

public class BpmExecSeqPo extends AbstractPo<String> {
	private static final long serialVersionUID = 1L;

	private String srcExecId;
	private String srcProcExecId;
	private String targetExecId;

	public String getSrcExecId() { return srcExecId; }
	public void setSrcExecId(String srcExecId) { this.srcExecId = srcExecId; }
	public String getSrcProcExecId() { return srcProcExecId; }
	public void setSrcProcExecId(String srcProcExecId) { this.srcProcExecId = srcProcExecId; }
	public String getTargetExecId() { return targetExecId; }
	public void setTargetExecId(String targetExecId) { this.targetExecId = targetExecId; }
}

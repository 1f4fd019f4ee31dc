/*
 * Embedded sub-process node holding the child process definition. The inner nodes of that
 * definition report this node from getParentBpmNodeDefine.
 */
package com.lc.ibps.bpmn.api.model.node;

import com.lc.ibps.bpmn.api.model.define.IBpmProcDefine;
import com.lc.ibps.bpmn.api.model.define.IBpmProcExtendDefine;

/**
 * 内嵌子流程节点；子定义持有内部节点。
 */
public class SubProcNodeDefine extends BaseNodeDefine {
	private static final long serialVersionUID = 1L;
	/**
	 * The wildcard accepts a definition with any extension type; null until set.
	 */
	private IBpmProcDefine<? extends IBpmProcExtendDefine> bpmChildProcDefine;

	public IBpmProcDefine<? extends IBpmProcExtendDefine> getBpmChildProcDefine() {
		return bpmChildProcDefine;
	}

	public void setBpmChildProcDefine(IBpmProcDefine<? extends IBpmProcExtendDefine> bpmChildProcDefine) {
		this.bpmChildProcDefine = bpmChildProcDefine;
	}
}

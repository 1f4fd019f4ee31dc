/*
 * Generic over the extension type, so an implementation can return its own extension class from
 * getBpmProcExtendDefine without a cast.
 */
package com.lc.ibps.bpmn.api.model.define;

import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;

import java.io.Serializable;
import java.util.List;

/**
 * 流程定义（或内嵌子流程的子定义）：节点列表和扩展定义。
 */
public interface IBpmProcDefine<T extends IBpmProcExtendDefine> extends Serializable {

	String getProcDefineId();

	String getProcDefineKey();

	String getProcDefineName();

	List<IBpmNodeDefine> getBpmNodeDefineList();

	T getBpmProcExtendDefine();

	/** 内嵌子流程所在的外层定义，顶层为null。 */
	IBpmProcDefine<?> getParentBpmProcDefine();
}

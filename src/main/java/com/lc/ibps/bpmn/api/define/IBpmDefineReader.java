/*
 * Declares lookups of process definitions and their node definitions, keyed by definition id or by
 * instance id, for callers that hold only a running instance.
 */
package com.lc.ibps.bpmn.api.define;

import com.lc.ibps.bpmn.api.model.define.IBpmProcDefine;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;

import java.util.List;

/**
 * 流程定义读取接口。
 */
@SuppressWarnings("rawtypes")
public interface IBpmDefineReader {

	List<IBpmNodeDefine> findNodeWithSubProcess(String procDefineId);

	IBpmNodeDefine getNode(String procDefineId, String nodeId);

	/**
	 * Returns IBpmProcDefine raw, with no extension type argument; the rawtypes suppression on the
	 * interface covers this method and its overload that also takes an instance id.
	 */
	IBpmProcDefine getBpmProcDefine(String procDefineId);

	void cleanCache(String procDefineId);

	IBpmNodeDefine getStartEvent(String procDefineId);

	List<IBpmNodeDefine> findAutomaticNodeWithSubProcessByInstId(String procDefineId, String instId);

	List<IBpmNodeDefine> findMainNodeByInstId(String instId, Boolean ignoreSub);

	List<IBpmNodeDefine> findSubProcessNodeByInstId(String instId, String nodeId);

	IBpmNodeDefine getSubProcessEndNode(String procDefineId, String nodeId);

	IBpmNodeDefine getNodeByInstId(String instId, String nodeId);

	IBpmProcDefine getBpmProcDefine(String procDefineId, String instId);
}

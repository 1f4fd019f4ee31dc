/*
 * Repository of approval records keyed by String ids, with BpmApprove as the domain type and
 * BpmApprovePo as the row type. Beyond the QueryFilter-driven handled list and count, its lookups
 * take instance, node and task ids and status strings, in single or list form. One query returns
 * Integer counts keyed by String for lists of instance ids and action types.
 */
package com.lc.ibps.bpmn.repository;

import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.bpmn.domain.BpmApprove;
import com.lc.ibps.bpmn.persistence.entity.BpmApprovePo;
import java.util.List;
import java.util.Map;

public interface BpmApproveRepository extends IRepository<String, BpmApprovePo, BpmApprove> {
	Integer queryHandledCount(QueryFilter queryFilter);

	List<BpmApprovePo> queryHandled(QueryFilter queryFilter);

	List<BpmApprovePo> getByInstId(String instId);

	List<BpmApprovePo> getByInstId(String instId, String sort);

	String getTopInstId(String instId);

	List<String> getListByInstId(String supInstId);

	List<BpmApprovePo> findCurrentByInstId(String instId);

	List<BpmApprovePo> getListByInstNodeId(String instId, String nodeId);

	List<BpmApprovePo> findByInstNodeId(String instId, String nodeId, boolean isAuditorNull);

	/**
	 * A literal null as the third argument resolves to this String overload, since a boolean
	 * cannot be null.
	 */
	List<BpmApprovePo> findByInstNodeId(String instId, String nodeId, String status);

	List<BpmApprovePo> getByInstIdsAndWait(List<String> list);

	List<BpmApprovePo> getFormOpinionByInstId(String instId);

	BpmApprovePo getByTaskId(String taskId, String status);

	List<BpmApprovePo> findByPinstDefId(String pinstId, String defId);

	BpmApprovePo findByInstIdStatus(String instId);

	BpmApprovePo getByInstNodeId(String instId, String nodeId, String taskId);

	Map<String, Integer> getActionTimesByProcInstIds(List<String> procInstIds, List<String> actionTypes);
}

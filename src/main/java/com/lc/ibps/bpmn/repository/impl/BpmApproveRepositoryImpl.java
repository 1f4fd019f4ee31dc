/*
 * Reads approval records (BpmApprovePo) for process instances through BpmApproveQueryDao, using
 * AbstractRepository's keyed queries. The instance lookups first climb from any instance to its
 * top ancestor with getTopInstId. They then collect that ancestor and all its descendants with
 * getListByInstId, so one query returns approvals for a whole tree of parent and child instances.
 * The handled queries add a fixed list of finished node statuses to the caller's filter before
 * counting or paging.
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringValidator;
import com.lc.ibps.base.db.model.DefaultQueryFilter;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.bpmn.api.constant.NodeStatus;
import com.lc.ibps.bpmn.domain.BpmApprove;
import com.lc.ibps.bpmn.persistence.dao.BpmApproveQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmApprovePo;
import com.lc.ibps.bpmn.repository.BpmApproveRepository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository
public class BpmApproveRepositoryImpl extends AbstractRepository<String, BpmApprovePo, BpmApprove> implements BpmApproveRepository {

	private BpmApproveQueryDao bpmApproveQueryDao;
	
	/**
	 * Looks the DAO up from the application context on the first call and keeps it in the field.
	 * Every DAO access in this class goes through this method rather than the field.
	 */
	private BpmApproveQueryDao bpmApproveQueryDao() {
		if (bpmApproveQueryDao == null) {
			bpmApproveQueryDao = AppUtil.getBean(BpmApproveQueryDao.class);
		}
		return this.bpmApproveQueryDao;
	}

	@Override
	public Class<BpmApprovePo> getPoClass() {
		return BpmApprovePo.class;
	}

	@Override
	protected IQueryDao<String, BpmApprovePo> getQueryDao() {
		return bpmApproveQueryDao();
	}

	@Override
	public String getInternalCacheName() {
		return "ibps.bpm.running";
	}

	@Override
	public String getInternalType() {
		return "BpmApprove";
	}

	@Override
	public void getInternal(BpmApprovePo po) {
	}

	@Override
	public Integer queryHandledCount(QueryFilter queryFilter) {
		// A record counts as handled when its status is one of these six keys. The list is written
		// into the caller's filter under "list", so the filter that is passed in is changed.
		List<String> list = new ArrayList<String>();
		list.add(NodeStatus.AGREE.getKey());
		list.add(NodeStatus.OPPOSE.getKey());
		list.add(NodeStatus.REJECT.getKey());
		list.add(NodeStatus.REJECT_TO_START.getKey());
		list.add(NodeStatus.REJECT_TO_PREVIOUS.getKey());
		list.add(NodeStatus.ABANDON.getKey());
		queryFilter.addParamsFilter("list", list);
		
		return bpmApproveQueryDao().countByQueryFilter("queryHandledCount", queryFilter);
	}

	@Override
	public List<BpmApprovePo> queryHandled(QueryFilter queryFilter) {
		List<String> list = new ArrayList<String>();
		list.add(NodeStatus.AGREE.getKey());
		list.add(NodeStatus.OPPOSE.getKey());
		list.add(NodeStatus.REJECT.getKey());
		list.add(NodeStatus.REJECT_TO_START.getKey());
		list.add(NodeStatus.REJECT_TO_PREVIOUS.getKey());
		list.add(NodeStatus.ABANDON.getKey());
		queryFilter.addParamsFilter("list", list);
		// Also stores the name of the count statement used by queryHandledCount in the filter,
		// next to the query and id-query keys passed below.
		queryFilter.addParamsFilter("countSqlKey", "queryHandledCount");
		
		List<BpmApprovePo> bpmCheckOpinionList = queryByKey("queryHandled", "queryIdsHandled",queryFilter);
		return bpmCheckOpinionList;
	}
	
	@Override
	public List<BpmApprovePo> getByInstId(String instId) {
		
		// Climbs to the top instance, then gathers it and every descendant. Calling with a child
		// or with its root therefore returns approvals for the same tree.
		String supInstId = getTopInstId(instId);
		// supInstId、topInstId不能区别开！
		List<String> instList = getListByInstId(supInstId);
		List<BpmApprovePo> list = findByKey("getByInstIds", "getIdByInstIds", b().a("instIdList", instList).p());
		return list;
	}
	
	@Override
	public List<BpmApprovePo> getByInstId(String instId, String sort) {
		
		String supInstId = getTopInstId(instId);
		// supInstId、topInstId不能区别开！
		List<String> instList = getListByInstId(supInstId);
		List<BpmApprovePo> list = findByKey("getByInstIds", "getIdByInstIds", b().a("instIdList", instList).a("sort", sort).p());
		return list;
	}

	@Override
	public String getTopInstId(String instId) {
		// Example: if C's parent is B, B's parent is A, and A stores itself as its parent, then
		// rtn goes C, B, A. The walk stops when the lookup for A returns A. A parent id that fails
		// StringValidator.isZeroEmpty also ends the walk at the last instance reached.
		String rtn = instId;
		String supInstId = bpmApproveQueryDao().getSupInstByInstId(instId);
		
		if (instId.equalsIgnoreCase(supInstId)) {
			return rtn;
		}
		
		// a top instance may store itself as its parent: the walk ends there
		while (!StringValidator.isZeroEmpty(supInstId) && !rtn.equalsIgnoreCase(supInstId)) {
			rtn = supInstId;
			supInstId = bpmApproveQueryDao().getSupInstByInstId(supInstId);	
		}
		
		return rtn;
	}
	
	/**
	 * Depth-first walk that appends each child, then that child's descendants, in the order the
	 * DAO returns them. Example: root A with children B and C, and D under B, gives A, B, D, C.
	 */
	private void getChildInst(String supperId,List<String> instList){
		List<String> list =bpmApproveQueryDao().getBySupInstId(supperId);
		if(BeanUtils.isEmpty(list)) return;
		for(String instId:list){
			if(supperId.equalsIgnoreCase(instId)) continue;//避免死循环
			instList.add(instId);
			getChildInst(instId,instList);
		}
	}

	@Override
	public List<String> getListByInstId(String supInstId){
		List<String> instList = new ArrayList<String>();
		instList.add(supInstId);
		getChildInst(supInstId, instList);
		return instList;
	}

	@Override
	public List<BpmApprovePo> findCurrentByInstId(String instId) {
		return  findByKey("findByInstNodeId", "findIdsByInstNodeId", b().a("instId", instId).p());
	}
	
	@Override
	public List<BpmApprovePo> getListByInstNodeId(String instId,String nodeId) {
		// A null argument cannot bind to the boolean overload, so this calls the String-status
		// version below, with a null status.
		return findByInstNodeId(instId, nodeId, null);
	}	
	
	
	@Override
	public List<BpmApprovePo> findByInstNodeId(String instId,String nodeId,boolean isAuditorNull) {
		Map<String, Object> params = b().a("instId", instId).a("nodeId", nodeId).p();
		if(isAuditorNull){
			params.put("auditor", 1);
		}
		List<BpmApprovePo> list = findByKey("findByInstNodeId", "findIdsByInstNodeId", params);
		return list;
	}

	@Override
	public List<BpmApprovePo> getByInstIdsAndWait(List<String> list) {
		List<BpmApprovePo> result =  findByKey("getByInstIdsAndWait", "getIdByInstIdsAndWait", b().a("list",list).p());
		return result;
	}

	@Override
	public List<BpmApprovePo> getFormOpinionByInstId(String instId) {
		// Delegates to the tree-wide getByInstId, so opinions from parent and child instances are
		// included.
		return getByInstId(instId);
	}

	@Override
	public BpmApprovePo getByTaskId(String taskId, String status) {
		List<BpmApprovePo> bpmCheckOpinions = findByKey("getByTaskId", "getIdByTaskId",b().a("taskId", taskId).a("status", status).p());
		if(bpmCheckOpinions.size()>0){
			return bpmCheckOpinions.get(0);
		}
		return null;
	}
	
	@Override
	public List<BpmApprovePo> findByPinstDefId(String pinstId, String defId) {
		List<BpmApprovePo> list = findByKey("findByPinstDefId", "findIdsByPinstDefId", b().a("pinstId", pinstId).a("bpmnDefId", defId).p());
		return list;
	}
	
	@Override
	public List<BpmApprovePo> findByInstNodeId(String instId, String nodeId,
			String status) {
		return findByKey("getByInstNodeId", "getIdByInstNodeId", b().a("instId", instId).a("nodeId", nodeId).a("status",status).p());
	}

	@Override
	public BpmApprovePo findByInstIdStatus(String instId) {
		// Builds a new filter limited to one row, so the result is the first row of
		// findByInstIdStatus or null.
		QueryFilter queryFilter = new DefaultQueryFilter();
		queryFilter.addParamsFilter("instId", instId);
		queryFilter.addParamsFilter("pageNoCountKey", "0");
		queryFilter.setPageLimitOne();
		
		List<BpmApprovePo> list = bpmApproveQueryDao().queryByQueryFilter("findByInstIdStatus", queryFilter);

		return BeanUtils.isNotEmpty(list) ? list.get(0) : null;
	}

	@Override
	public BpmApprovePo getByInstNodeId(String instId, String nodeId,String taskId) {
		// Finds the matching id with the id statement, then loads the full record through the
		// inherited get. Returns null when no id matches.
		BpmApprovePo po = bpmApproveQueryDao().getByKey("getIdByInstNodeId", b().a("instId", instId).a("nodeId", nodeId).a("taskId",taskId).p());
		if(BeanUtils.isEmpty(po)) return null;
		return get(po.getId());
	}

	@Override
	public Map<String, Integer> getActionTimesByProcInstIds(List<String> procInstIds, List<String> actionTypes) {
		// Holds one entry per process instance id. A later row with the same id overwrites an
		// earlier one. Rows are copied only when procInstIds is non-empty, and an empty map is
		// returned as null.
		Map<String, Integer> map = new HashMap<String, Integer>();
		List<BpmApprovePo> bpmApprovePos = findByKey("getActionTimesByProcInstIds", "getActionTimesByProcInstIds", b()
				.a("procInstIds", procInstIds)
				.a("actionTypes", actionTypes)
				.p());
		if(BeanUtils.isNotEmpty(procInstIds)) {
			for(BpmApprovePo po : bpmApprovePos) {
				map.put(po.getProcInstId(), po.getActionTypeTimes());
			}
		}
		return BeanUtils.isNotEmpty(map) ? map : null;
	}
	
	
}

/*
 * Reads process instance history rows and follows their parent links, up to the top-level instance
 * or down to children and all descendants. It returns the same internal cache name as
 * BpmInstRepositoryImpl. It also has finders by definition key and formal flag, by a list of
 * definition ids, and for main rows not yet cleared.
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.base.core.util.string.StringValidator;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.bpmn.domain.BpmInstHis;
import com.lc.ibps.bpmn.persistence.dao.BpmInstHisQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmInstHisPo;
import com.lc.ibps.bpmn.repository.BpmInstHisRepository;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Repository;

@Repository
public class BpmInstHisRepositoryImpl extends AbstractRepository<String, BpmInstHisPo, BpmInstHis> implements BpmInstHisRepository {
	@Resource
	@Lazy
	private BpmInstHisQueryDao bpmInstHisQueryDao;

	@Override
	protected IQueryDao<String, BpmInstHisPo> getQueryDao() {
		return bpmInstHisQueryDao;
	}

	@Override
	public Class<BpmInstHisPo> getPoClass() {
		return BpmInstHisPo.class;
	}

	@Override
	public String getInternalCacheName() {
		// This matches the name that BpmInstRepositoryImpl returns.
		return "ibps.bpm.running";
	}

	@Override
	public IBpmProcInst getTopBpmProcInst(String instId) {
		// If instId has no row, inst is null, the loop never runs, and null is returned.
		IBpmProcInst inst = get(instId);
		IBpmProcInst parent = inst;
		// Instance C with parent B, and B with parent A whose parent id passes isZeroEmpty, gives
		// C, B, A, and A is returned. A parent id with no row stops the walk at the last instance
		// found.
		while (parent != null) {
			inst = parent;
			parent = StringValidator.isZeroEmpty(inst.getParentInstId()) ? null : get(inst.getParentInstId());
		}
		return inst;
	}

	@Override
	public List<String> findIdsByParentId(String parentId, boolean withSelfAndDescendants) {
		List<String> ids = new ArrayList<String>();
		// true gives parentId first and then every descendant; false gives only direct children
		// and leaves parentId out.
		if (withSelfAndDescendants) {
			ids.add(parentId);
		}
		for (BpmInstHisPo po : findByParentId(parentId, withSelfAndDescendants)) {
			ids.add(po.getId());
		}
		return ids;
	}

	/** Child instances; deep: all descendants. */
	private List<BpmInstHisPo> findByParentId(String parentInstId, boolean deep) {
		List<BpmInstHisPo> list = findByKey("findByParentId", "findByParentId", b().a("parentId", parentInstId).p());
		if (deep) {
			// The loop runs over a copy because it appends to list, and iterating list itself
			// while it grows would throw ConcurrentModificationException.
			for (BpmInstHisPo po : new ArrayList<BpmInstHisPo>(list)) {
				list.addAll(findByParentId(po.getId(), true));
			}
		}
		return list;
	}

	@Override
	public List<BpmInstHisPo> findByDefKeyFormal(String defKey, String formal) {
		return findByKey("findByDefKeyFormal", "findByDefKeyFormal", b().a("defKey", defKey).a("formal", formal).p());
	}

	@Override
	public List<BpmInstHisPo> findByDefId(List<String> defIds) {
		return findByKey("findByDefIds", "findByDefIds", b().a("defIds", defIds).p());
	}

	@Override
	public List<BpmInstHisPo> findMainNotClearDatas() {
		// Passes no parameters, so the query alone decides which rows qualify.
		return findByKey("findMainNotClearDatas", "findMainNotClearDatas", null);
	}
}

/*
 * Reads process instance rows and follows their parent links, up to the top-level instance or down
 * to children or all descendants. It shares its internal cache name with BpmInstHisRepositoryImpl.
 * It adds finders by bpmnInstId, by definition key and by definition ids, plus an
 * id-to-instance-id mapping read straight from the DAO.
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringValidator;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.bpmn.domain.BpmInst;
import com.lc.ibps.bpmn.persistence.dao.BpmInstQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import com.lc.ibps.bpmn.repository.BpmInstRepository;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Repository;

@Repository
public class BpmInstRepositoryImpl extends AbstractRepository<String, BpmInstPo, BpmInst> implements BpmInstRepository {
	@Resource
	@Lazy
	private BpmInstQueryDao bpmInstQueryDao;

	@Override
	protected IQueryDao<String, BpmInstPo> getQueryDao() {
		return bpmInstQueryDao;
	}

	@Override
	public Class<BpmInstPo> getPoClass() {
		return BpmInstPo.class;
	}

	@Override
	public String getInternalCacheName() {
		return "ibps.bpm.running";
	}

	@Override
	public IBpmProcInst getTopBpmProcInst(String instId) {
		// A missing instId hands null to the overload, which then returns null.
		return getTopBpmProcInst(get(instId));
	}

	@Override
	public List<String> findIdsByParentId(String parentId, boolean withSelfAndDescendants) {
		List<String> ids = new ArrayList<String>();
		if (withSelfAndDescendants) {
			ids.add(parentId);
		}
		// With withSelfAndDescendants false, the call is shallow, so grandchildren are left out.
		for (BpmInstPo po : findByParentId(parentId, withSelfAndDescendants)) {
			ids.add(po.getId());
		}
		return ids;
	}

	/** Child instances; deep: all descendants. */
	@Override
	public List<BpmInstPo> findByParentId(String parentInstId, boolean deep) {
		List<BpmInstPo> list = findByKey("findByParentId", "findByParentId", b().a("parentId", parentInstId).p());
		if (deep) {
			// The loop runs over a copy because it appends to list. For parent P with children X
			// and Y, where X has child Z, the result is X, Y, Z: direct children first, then each
			// child's subtree in turn.
			for (BpmInstPo po : new ArrayList<BpmInstPo>(list)) {
				list.addAll(findByParentId(po.getId(), true));
			}
		}
		return list;
	}

	@Override
	public List<BpmInstPo> findByDefKeyFormal(String defKey, String formal) {
		return findByKey("findByDefKeyFormal", "findByDefKeyFormal", b().a("defKey", defKey).a("formal", formal).p());
	}

	@Override
	public List<BpmInstPo> findByDefId(List<String> defIds) {
		return findByKey("findByDefIds", "findByDefIds", b().a("defIds", defIds).p());
	}

	@Override
	public IBpmProcInst getTopBpmProcInst(IBpmProcInst inst) {
		// The walk climbs until the parent id passes isZeroEmpty or no row is found, and returns
		// the last instance reached. The parent links must end, or the loop never stops.
		IBpmProcInst parent = inst;
		while (parent != null) {
			inst = parent;
			parent = StringValidator.isZeroEmpty(inst.getParentInstId()) ? null : get(inst.getParentInstId());
		}
		return inst;
	}

	@Override
	public BpmInstPo getByInstId(String bpmnInstId) {
		// The lookup uses bpmnInstId rather than the row id; the first match is returned, or null
		// when there is none.
		List<BpmInstPo> list = findByKey("findByBpmnInstId", "findByBpmnInstId", b().a("bpmnInstId", bpmnInstId).p());
		return BeanUtils.isEmpty(list) ? null : list.get(0);
	}

	@Override
	public List<BpmInstPo> findByBpmnDefKey(String defKey) {
		return findByKey("findByDefKey", "findByDefKey", b().a("defKey", defKey).p());
	}

	@Override
	public List<String> findInstIdsByIds(List<String> ids) {
		// Goes straight to the DAO, bypassing the inherited findByKey.
		return bpmInstQueryDao.findInstIdsByIds(ids);
	}

	@Override
	public IBpmProcInst getBpmInstById(String id) {
		return get(id);
	}
}

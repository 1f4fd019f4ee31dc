/*
 * Loads the trigger flow rows set up for a definition node, then fills each flow's parameters from
 * a second DAO before returning the list.
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.bpmn.api.model.node.ITrigerParam;
import com.lc.ibps.bpmn.persistence.dao.BpmTrigerFlowQueryDao;
import com.lc.ibps.bpmn.persistence.dao.BpmTrigerParamQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTrigerFlowPo;
import com.lc.ibps.bpmn.repository.BpmTrigerFlowRepository;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Repository;

@Repository
public class BpmTrigerFlowRepositoryImpl extends AbstractRepository<String, BpmTrigerFlowPo, BpmTrigerFlowPo> implements BpmTrigerFlowRepository {
	@Resource
	@Lazy
	private BpmTrigerFlowQueryDao bpmTrigerFlowQueryDao;

	@Override
	protected IQueryDao<String, BpmTrigerFlowPo> getQueryDao() {
		return bpmTrigerFlowQueryDao;
	}

	@Override
	public Class<BpmTrigerFlowPo> getPoClass() {
		return BpmTrigerFlowPo.class;
	}

	/**
	 * This second DAO is used only to fill each flow's parameters.
	 */
	@Resource
	@Lazy
	private BpmTrigerParamQueryDao bpmTrigerParamQueryDao;

	@Override
	public List<BpmTrigerFlowPo> findByDefIdAndNodeId(String defId, String nodeId) {
		// defId is sent under the parameter name procDefId.
		List<BpmTrigerFlowPo> flows = findByKey("findByDefIdNodeId", "findByDefIdNodeId", b().a("procDefId", defId).a("nodeId", nodeId).p());
		for (BpmTrigerFlowPo flow : flows) {
			// Each flow costs one parameter query, so three flows take four queries in all.
			// Copying into ArrayList<ITrigerParam> compiles only because the DAO's element type is
			// an ITrigerParam.
			flow.setParams(new ArrayList<ITrigerParam>(bpmTrigerParamQueryDao.findByKey("findByTrigerId", b().a("trigerId", flow.getId()).p())));
		}
		return flows;
	}
}

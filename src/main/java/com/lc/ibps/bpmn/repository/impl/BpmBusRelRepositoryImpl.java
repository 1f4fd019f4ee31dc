/*
 * Looks up links between process instances and business data rows: either the single link for a
 * business key and form, or every link of one process instance.
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.bpmn.domain.BpmBusRel;
import com.lc.ibps.bpmn.persistence.dao.BpmBusRelQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmBusRelPo;
import com.lc.ibps.bpmn.repository.BpmBusRelRepository;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Repository;

@Repository
public class BpmBusRelRepositoryImpl extends AbstractRepository<String, BpmBusRelPo, BpmBusRel> implements BpmBusRelRepository {
	@Resource
	@Lazy
	private BpmBusRelQueryDao bpmBusRelQueryDao;

	@Override
	protected IQueryDao<String, BpmBusRelPo> getQueryDao() {
		return bpmBusRelQueryDao;
	}

	@Override
	public Class<BpmBusRelPo> getPoClass() {
		return BpmBusRelPo.class;
	}

	@Override
	public BpmBusRelPo getByBusKey(String businessKey, String formIdentify) {
		// Only the first matching row is used; with no match, null is returned, so callers must
		// handle a missing link.
		List<BpmBusRelPo> list = findByKey("findByBusKey", "findByBusKey", b().a("businesskey", businessKey).a("formIdentify", formIdentify).p());
		return BeanUtils.isEmpty(list) ? null : list.get(0);
	}

	@Override
	public List<BpmBusRelPo> getByInst(String procInstId) {
		// Returns every link of the instance in the order the query gives, with no reduction to
		// one row.
		return findByKey("findByInst", "findByInst", b().a("procInstId", procInstId).p());
	}
}

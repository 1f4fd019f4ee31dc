/*
 * Reads process definition rows by internal id, by engine definition id, by definition key, or as
 * the definition that a call activity node starts. Each single-row finder takes the first match
 * and returns null when there is none.
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.bpmn.persistence.dao.BpmDefineQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmDefinePo;
import com.lc.ibps.bpmn.repository.BpmDefineRepository;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Repository;

@Repository
public class BpmDefineRepositoryImpl extends AbstractRepository<String, BpmDefinePo, BpmDefinePo> implements BpmDefineRepository {
	@Resource
	@Lazy
	private BpmDefineQueryDao bpmDefineQueryDao;

	@Override
	protected IQueryDao<String, BpmDefinePo> getQueryDao() {
		return bpmDefineQueryDao;
	}

	@Override
	public Class<BpmDefinePo> getPoClass() {
		return BpmDefinePo.class;
	}

	/** The definition row holds its XML; with the XML it is read from the table, where BpmDefineXml (another cache region) writes it. */
	@Override
	public BpmDefinePo getByDefId(String defId, boolean withXml) {
		return withXml ? bpmDefineQueryDao.get(defId) : get(defId);
	}

	@Override
	public String getDefIdByBpmnDefId(String bpmnDefId) {
		// Goes to the DAO directly and returns only the internal id, not a full row.
		return bpmDefineQueryDao.getDefIdByBpmnDefId(bpmnDefId);
	}

	@Override
	public BpmDefinePo getByDefKey(String defKey) {
		// If several rows match the key, only the first one returned is used.
		List<BpmDefinePo> list = findByKey("getMainByDefKey", "getMainByDefKey", b().a("defKey", defKey).p());
		return BeanUtils.isEmpty(list) ? null : list.get(0);
	}

	@Override
	public BpmDefinePo getCallActivity(String defId, String nodeId, String defKey) {
		// The called definition is found from the calling definition id, the node id and the
		// called key together; null means no match.
		List<BpmDefinePo> list = findByKey("getCallActivity", "getCallActivity", b().a("defId", defId).a("nodeId", nodeId).a("defKey", defKey).p());
		return BeanUtils.isEmpty(list) ? null : list.get(0);
	}
}

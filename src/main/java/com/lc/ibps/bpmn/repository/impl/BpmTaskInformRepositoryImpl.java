/*
 * Repository for task inform (copy) records: it gives the shared AbstractRepository base its query
 * DAO, cache name, search index name and PO class, finds one record by instance and task id, and
 * fills in instance data on loaded lists. buildInternalList first looks up each record's instance
 * id among running instances, then looks up only the ids not found there in the instance history.
 * Each record then gets the subject and status from whichever store held its instance.
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.api.base.query.QueryOP;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.db.model.DefaultQueryFilter;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.bpmn.domain.BpmTaskInform;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskInformQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmInstHisPo;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskInformPo;
import com.lc.ibps.bpmn.repository.BpmInstHisRepository;
import com.lc.ibps.bpmn.repository.BpmInstRepository;
import com.lc.ibps.bpmn.repository.BpmTaskInformRepository;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Repository;

/**
 *
 * <pre>
 * 描述：待办信息抄送 处理实现类
 * </pre>
 */
@Repository
public class BpmTaskInformRepositoryImpl extends AbstractRepository<String, BpmTaskInformPo, BpmTaskInform> implements BpmTaskInformRepository {
	/**
	 * Lazy injection delays resolving the query DAO until first use; getQueryDao hands it to the
	 * base class for every read.
	 */
	@Resource
	@Lazy
	private BpmTaskInformQueryDao bpmTaskInformQueryDao;
	@Resource
	private BpmInstRepository bpmInstRepository;
	@Resource
	private BpmInstHisRepository bpmInstHisRepository;

	/**
	 * Fixed index name the base class uses for search indexing of these records.
	 */
	@Override
	public String getInternalElasticsearchIndex() {
		return "ibps_bpm_task_inform";
	}

	@Override
	protected IQueryDao<String, BpmTaskInformPo> getQueryDao() {
		return bpmTaskInformQueryDao;
	}

	/**
	 * Cache region name for these records in the base class.
	 */
	@Override
	public String getInternalCacheName() {
		return "bpmTaskInform";
	}

	@Override
	public Class<BpmTaskInformPo> getPoClass() {
		return BpmTaskInformPo.class;
	}

	/**
	 * Returns the first record the base lookup yields for this instance/task pair, or null when
	 * nothing matches, so callers must handle null.
	 */
	@Override
	public BpmTaskInformPo getByInstIdTaskId(String instId, String taskId) {
		List<BpmTaskInformPo> list = findByKey("findByInstIdTaskId", "findIdsByInstIdTaskId", b().a("instId", instId).a("taskId", taskId).p());
		return BeanUtils.isNotEmpty(list) ? list.get(0) : null;
	}

	/**
	 * Hook the base calls on loaded lists to attach each record's instance subject and status; it
	 * changes the given records in place.
	 */
	@Override
	protected void buildInternalList(List<BpmTaskInformPo> list) {
		Set<String> instIds = new HashSet<String>();
		Set<String> taskIds = new HashSet<String>();
		// 收集实例ID和任务ID
		for (BpmTaskInformPo po : list) {
			instIds.add(po.getInstId());
			taskIds.add(po.getTaskId());
		}
		// With no records there are no ids, so both instance queries are skipped.
		if (BeanUtils.isEmpty(instIds)) {
			return;
		}
		Map<String, String> instSubject = new HashMap<String, String>();
		Map<String, String> instStatus = new HashMap<String, String>();
		// 查询对应流程实例
		DefaultQueryFilter queryFilter1 = new DefaultQueryFilter();
		queryFilter1.setPage(null);
		// Page is cleared so all instances in the IN list come back, not just one page.
		queryFilter1.addFilterWithRealValue("ID_", instIds.toArray(), instIds.toArray(), QueryOP.IN);
		List<BpmInstPo> instList = bpmInstRepository.query(queryFilter1);
		for (BpmInstPo bpmInstPo : instList) {
			// 获取到的流程主题 put到instSubject中
			instSubject.put(bpmInstPo.getId(), bpmInstPo.getSubject());
			instStatus.put(bpmInstPo.getId(), bpmInstPo.getStatus());
			// Removing found ids leaves only those to look up in history; e.g. ids {A,B}, where A
			// is running, leaves {B} for the second query.
			instIds.remove(bpmInstPo.getId());// 将已经获取的iD剔除，因为查询可能是不在列表下的实例 而在历史实例中
		}

		// 查询对应历史实例
		DefaultQueryFilter queryFilter2 = new DefaultQueryFilter();
		queryFilter2.setPage(null);
		queryFilter2.addFilterWithRealValue("ID_", instIds.toArray(), instIds.toArray(), QueryOP.IN);
		// History results fill the same maps, so a record whose instance is in neither store keeps
		// null subject and status.
		List<BpmInstHisPo> instHisList = bpmInstHisRepository.query(queryFilter2);
		for (BpmInstHisPo bpmInstHisPo : instHisList) {
			instSubject.put(bpmInstHisPo.getId(), bpmInstHisPo.getSubject());
			instStatus.put(bpmInstHisPo.getId(), bpmInstHisPo.getStatus());
		}

		// Every record is updated, including duplicates that share an instance id, since both maps
		// are keyed by instance id.
		for (BpmTaskInformPo po : list) {
			// 将获取的流程主题和状态设置到抄送记录中
			po.setInstSubject(instSubject.get(po.getInstId()));
			po.setInstStatus(instStatus.get(po.getInstId()));
		}
	}
}

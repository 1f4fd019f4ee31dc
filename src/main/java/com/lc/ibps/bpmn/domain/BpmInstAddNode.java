/*
 * Stores, for each process instance, the node ids added as extra signers and as notification
 * nodes, each row tagged with the setting id it came from. Saving builds one record per node id
 * and writes all of them in one batch. Deleting by instance ids first loads the existing rows and
 * returns early if there are none, then runs a named delete with their ids. The class runs inside
 * Spring transactions.
 */
package com.lc.ibps.bpmn.domain;

import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.dao.BpmInstAddNodeDao;
import com.lc.ibps.bpmn.persistence.dao.BpmInstAddNodeQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmInstAddNodePo;
import com.lc.ibps.bpmn.repository.BpmInstAddNodeRepository;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class BpmInstAddNode extends AbstractDomain<String, BpmInstAddNodePo> {
	
	private static final long serialVersionUID = 1L;
	
	@Resource
	@Lazy
	private BpmInstAddNodeDao bpmInstAddNodeDao;
	
	@Resource
	@Lazy
	private BpmInstAddNodeQueryDao bpmInstAddNodeQueryDao;

	@Resource
	@Lazy
	private BpmInstAddNodeRepository bpmInstAddNodeRepository;
	
	@Override
	protected void init() {
	}

	@Override
	public Class<BpmInstAddNodePo> getPoClass() {
		return BpmInstAddNodePo.class;
	}

	@Override
	protected IQueryDao<String, BpmInstAddNodePo> getInternalQueryDao() {
		return bpmInstAddNodeQueryDao;
	}

	@Override
	protected IDao<String, BpmInstAddNodePo> getInternalDao() {
		return bpmInstAddNodeDao;
	}

	@Override
	public String getInternalCacheName() {
		return "bpmInstAddNode";
	}
	
	/**
	 * 保存流程实例加签节点和抄送节点。
	 * 
	 * @param instId 流程实例ID。
	 * @param addSignatureNodeIds 加签节点ID
	 * @param informNodeIds 抄送节点ID
	 * @param addSignatureSettingId 加签配置ID。
	 * @param informSettingId 抄送配置ID。
	 */
	public void saveAddNodes(String instId, List<String> addSignatureNodeIds, List<String> informNodeIds, String addSignatureSettingId, String informSettingId) {
		// Both node lists must be non-null. Each node id becomes one row, so two sign nodes and
		// one inform node give three rows, the first two tagged with addSignatureSettingId.
		// Duplicate node ids become separate rows.
		List<BpmInstAddNodePo> pos = new ArrayList<>();
		for (String nodeId : addSignatureNodeIds) {
			BpmInstAddNodePo po = new BpmInstAddNodePo();
			po.setNodeId(nodeId);
			po.setInstId(instId);
			po.setSettingId(addSignatureSettingId);
			pos.add(po);
		}
		
		for (String nodeId : informNodeIds) {
			BpmInstAddNodePo po = new BpmInstAddNodePo();
			po.setNodeId(nodeId);
			po.setInstId(instId);
			po.setSettingId(informSettingId);
			pos.add(po);
		}
		
		createBatch(pos);
	}
	
	/**
	 * 删除流程实例加签节点和抄送节点。
	 * 
	 * @param instList 流程实例ID集合。
	 */
	public void delByInst(List<String> instList) {
		List<BpmInstAddNodePo> list = bpmInstAddNodeRepository.findByInstId(instList);
		
		// Returning here skips the delete call when there is nothing to remove.
		if(BeanUtils.isEmpty(list)){
			return;
		}
		
		List<String> ids = new ArrayList<String>(list.size());
		for(BpmInstAddNodePo po:list){
			ids.add(po.getId());
		}
		
		// The found row ids go to the delete together with the instance ids as the statement
		// parameter.
		this.delete("removeByInstId", ids, b().a("instIds", instList).p());
	}

}

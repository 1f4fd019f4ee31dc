/*
 * Stores a task created by the process engine together with its candidate rows, and removes both
 * again. createAndAssignUser copies the engine task and its process instance into one row,
 * replaces delegators with their agents and hands the candidates to BpmTaskAssign in one batch;
 * delete and delByInst clear the dependent rows along with the task.
 */
package com.lc.ibps.bpmn.domain;

import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateTask;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskDao;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskAssignPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import com.lc.ibps.bpmn.repository.BpmInstRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * Tasks of process instances.
 */
@Service
public class BpmTask extends AbstractDomain<String, BpmTaskPo> {
	private static final long serialVersionUID = 1L;

	@Resource
	@Lazy
	private BpmTaskDao bpmTaskDao;
	@Resource
	@Lazy
	private BpmTaskQueryDao bpmTaskQueryDao;
	@Resource
	@Lazy
	private BpmInstRepository bpmInstRepository;
	@Resource
	@Lazy
	private BpmTaskAssign bpmTaskAssignDomain;

	@Override
	protected void init() {
	}

	@Override
	public Class<BpmTaskPo> getPoClass() {
		return BpmTaskPo.class;
	}

	@Override
	protected IDao<String, BpmTaskPo> getInternalDao() {
		return bpmTaskDao;
	}

	@Override
	protected IQueryDao<String, BpmTaskPo> getInternalQueryDao() {
		return bpmTaskQueryDao;
	}

	/**
	 * Stores the task the engine created (id = engine task id) with its candidates: agents take
	 * the place of their delegators; a single user becomes the owner and the engine's assignee.
	 */
	public void createAndAssignUser(BpmDelegateTask task, List<BpmIdentity> executors, String curUserId, Map<String, List<BpmIdentity>> agentIdentityMap) {
		// The instance row read here supplies the definition id, key and name copied below.
		String instId = (String) task.getVariable("instanceId_");
		BpmInstPo inst = bpmInstRepository.get(instId);
		BpmTaskPo po = new BpmTaskPo();
		po.setId(task.getId());
		po.setTaskId(task.getId());
		po.setName(task.getName());
		po.setSubject(task.getVariableString("subject_"));
		po.setNodeId(task.getTaskDefinitionKey());
		po.setProcInstId(instId);
		po.setBpmnInstId(task.getProcessInstanceId());
		po.setBpmnDefId(task.getBpmnDefId());
		po.setExecId(task.getExecutionId());
		po.setProcDefId(inst.getProcDefId());
		po.setProcDefKey(inst.getProcDefKey());
		po.setProcDefName(inst.getProcDefName());
		// "0" means no single owner; it is replaced only when the candidates end up as exactly one
		// employee.
		po.setOwnerId("0");
		po.setCreateTime(task.getCreateTime());
		List<BpmIdentity> users = new ArrayList<BpmIdentity>();
		List<String> userIds = new ArrayList<String>();
		for (BpmIdentity identity : executors) {
			// Example: executors [A employee, G group] with map {A:[X], B:[Y]} give users [X, G]
			// and userIds [A]; the next loop adds Y because B is not a direct executor, giving [X,
			// G, Y].
			List<BpmIdentity> agents = agentIdentityMap == null ? null : agentIdentityMap.get(identity.getId());
			if (BeanUtils.isNotEmpty(agents) && "employee".equals(identity.getType())) {
				users.addAll(agents);
				userIds.add(identity.getId());
			} else {
				users.add(identity);
			}
		}
		if (agentIdentityMap != null) {
			// delegators reached through groups keep the task; their agents are added
			for (Map.Entry<String, List<BpmIdentity>> entry : agentIdentityMap.entrySet()) {
				if (!userIds.contains(entry.getKey())) {
					users.addAll(entry.getValue());
				}
			}
		}
		// Users [X] alone make X the owner and the engine assignee; [X, G, Y] leaves the task
		// unowned.
		if (users.size() == 1 && "employee".equals(users.get(0).getType())) {
			po.setOwnerId(users.get(0).getId());
			task.setAssignee(po.getOwnerId());
		}
		// The row is stored before its candidates, and each candidate row carries this id, which
		// is the engine task id.
		create(po);
		List<BpmTaskAssignPo> assigns = new ArrayList<BpmTaskAssignPo>();
		for (BpmIdentity identity : users) {
			BpmTaskAssignPo assign = new BpmTaskAssignPo();
			assign.setTaskId(po.getId());
			assign.setProcInstId(instId);
			// Identities other than employees are recorded under their group type.
			assign.setType("employee".equals(identity.getType()) ? "employee" : identity.getGroupType());
			assign.setExecutor(identity.getId());
			assigns.add(assign);
		}
		bpmTaskAssignDomain.createBatch(assigns);
	}

	/** Deletes the task and its candidates. */
	@Override
	public void delete(String id) {
		// Candidate rows are removed first, by task id, and then the task row.
		bpmTaskAssignDomain.delByTask(id);
		super.delete(id);
	}

	/** Deletes the rows of the instances. */
	public void delByInst(List<String> instIds) {
		// Task ids are found from the instance ids first and passed, with the instance ids, to the
		// removal statement.
		delete("removeByInstIds", bpmTaskQueryDao.findIdsByInstIds(instIds), b().a("instIds", instIds).p());
	}
}

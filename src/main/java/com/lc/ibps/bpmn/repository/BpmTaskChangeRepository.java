package com.lc.ibps.bpmn.repository;

import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.bpmn.domain.BpmTaskChange;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskChangePo;
import java.util.List;
import java.util.Map;

public interface BpmTaskChangeRepository extends IRepository<String, BpmTaskChangePo, BpmTaskChange> {
	/** Receivers (key "id") of the task's changes in that status. */
	List<Map<String, String>> findUserByTask(String taskId, String status);
}

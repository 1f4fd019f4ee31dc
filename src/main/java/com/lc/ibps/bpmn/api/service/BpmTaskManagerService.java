package com.lc.ibps.bpmn.api.service;

/**
 * Task management actions.
 */
public interface BpmTaskManagerService {

	/**
	 * Ends the process instances owning the tasks.
	 *
	 * @param taskIds engine task ids, comma separated
	 * @param msgType channel that tells the instance starter
	 * @param cause reason, kept in the operation log and the message
	 * @param userId acting user ("-1" for the system)
	 */
	void endProcessByTaskIds(String taskIds, String msgType, String cause, String userId) throws Exception;
}

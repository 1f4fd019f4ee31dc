/*
 * Persistent record, keyed by a String id through AbstractPo, of one executor's vote on a task at
 * a node of an instance. It holds the vote result and time, a position index, a batch string and a
 * sign result, all stored as given.
 */
package com.lc.ibps.bpmn.persistence.entity;

import com.lc.ibps.base.framework.persistence.entity.AbstractPo;
import java.util.Date;

public class BpmTaskSignPo extends AbstractPo<String> {
	private static final long serialVersionUID = 1L;

	private String instId;
	private String nodeId;
	private String taskId;
	private String executor;
	/**
	 * voteResult and signResult are separate strings; nothing here derives one from the other.
	 */
	private String voteResult;
	/**
	 * Returned by reference, so changing the Date returned by getVoteTime changes this record.
	 */
	private Date voteTime;
	/**
	 * Short rather than short: an unset index is null, and values above 32767 cannot be held.
	 */
	private Short index;
	private String batch;
	private String signResult;

	public String getInstId() { return instId; }
	public void setInstId(String instId) { this.instId = instId; }
	public String getNodeId() { return nodeId; }
	public void setNodeId(String nodeId) { this.nodeId = nodeId; }
	public String getTaskId() { return taskId; }
	public void setTaskId(String taskId) { this.taskId = taskId; }
	public String getExecutor() { return executor; }
	public void setExecutor(String executor) { this.executor = executor; }
	public String getVoteResult() { return voteResult; }
	public void setVoteResult(String voteResult) { this.voteResult = voteResult; }
	public Date getVoteTime() { return voteTime; }
	public void setVoteTime(Date voteTime) { this.voteTime = voteTime; }
	public Short getIndex() { return index; }
	public void setIndex(Short index) { this.index = index; }
	public String getBatch() { return batch; }
	public void setBatch(String batch) { this.batch = batch; }
	public String getSignResult() { return signResult; }
	public void setSignResult(String signResult) { this.signResult = signResult; }
}

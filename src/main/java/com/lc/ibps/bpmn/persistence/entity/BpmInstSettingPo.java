/*
 * Bean for per-node settings of one instance: instId and nodeId identify the node, and type,
 * assign, nodeAuth, formAuth, mode and postLogic carry its settings as plain Strings, with a Short
 * priority. The class parses none of these strings, so their format belongs to the code that reads
 * them.
 */
package com.lc.ibps.bpmn.persistence.entity;

import com.lc.ibps.base.framework.persistence.entity.AbstractPo;

public class BpmInstSettingPo extends AbstractPo<String> {
	private static final long serialVersionUID = 1L;

	private String instId;
	private String nodeId;
	private String type;
	private String assign;
	private String nodeAuth;
	private String formAuth;
	private String mode;
	private String postLogic;
	/**
	 * priority is a boxed Short, so it is null until set, and this class gives it no default and
	 * no ordering rule.
	 */
	private Short priority;

	public String getInstId() { return instId; }
	public void setInstId(String instId) { this.instId = instId; }
	public String getNodeId() { return nodeId; }
	public void setNodeId(String nodeId) { this.nodeId = nodeId; }
	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
	public String getAssign() { return assign; }
	public void setAssign(String assign) { this.assign = assign; }
	public String getNodeAuth() { return nodeAuth; }
	public void setNodeAuth(String nodeAuth) { this.nodeAuth = nodeAuth; }
	public String getFormAuth() { return formAuth; }
	public void setFormAuth(String formAuth) { this.formAuth = formAuth; }
	public String getMode() { return mode; }
	public void setMode(String mode) { this.mode = mode; }
	public String getPostLogic() { return postLogic; }
	public void setPostLogic(String postLogic) { this.postLogic = postLogic; }
	public Short getPriority() { return priority; }
	public void setPriority(Short priority) { this.priority = priority; }
}

/*
 * Automatic task node that adds one script string to what AutoTaskDefine holds.
 */
package com.lc.ibps.bpmn.api.model.node;

/**
 * 脚本任务节点。
 */
public class ScriptNodeDefine extends AutoTaskDefine {
	private static final long serialVersionUID = 1L;
	private String script;

	public String getScript() {
		return script;
	}

	public void setScript(String script) {
		this.script = script;
	}
}

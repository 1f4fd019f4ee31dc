/*
 * Represents one event script of a node: its ScriptType, the script text, and a rule list when the
 * script is set up from rules. BaseNodeDefine.addScript appends these to a node. The no-arg
 * constructor leaves every field null, and the two-argument one leaves the setting type and rules
 * null, so readers must allow for null.
 */
package com.lc.ibps.bpmn.api.model.define;

import com.lc.ibps.bpmn.api.constant.ScriptType;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 节点事件脚本。
 */
public class UserScript implements Serializable {
	private static final long serialVersionUID = 1L;

	private ScriptType scriptType;
	private String content;
	/** ConditionBranchType key: script or rule */
	private String scriptSettingType;
	private List<Map<String, Object>> rules;

	public UserScript() {
	}

	public UserScript(ScriptType scriptType, String content) {
		this.scriptType = scriptType;
		this.content = content;
	}

	/**
	 * Delegates to the two-argument constructor, then sets the setting type and rules; the rule
	 * list is kept as passed, not copied.
	 */
	public UserScript(ScriptType scriptType, String content, String scriptSettingType, List<Map<String, Object>> rules) {
		this(scriptType, content);
		this.scriptSettingType = scriptSettingType;
		this.rules = rules;
	}

	public ScriptType getScriptType() {
		return scriptType;
	}

	public void setScriptType(ScriptType scriptType) {
		this.scriptType = scriptType;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getScriptSettingType() {
		return scriptSettingType;
	}

	public void setScriptSettingType(String scriptSettingType) {
		this.scriptSettingType = scriptSettingType;
	}

	public List<Map<String, Object>> getRules() {
		return rules;
	}

	public void setRules(List<Map<String, Object>> rules) {
		this.rules = rules;
	}
}

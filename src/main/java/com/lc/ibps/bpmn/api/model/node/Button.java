/*
 * Serializable value holder for one node button: display name, action alias, code, scripts for
 * before and after the action, a script-support flag and prompt settings. Values go in through the
 * constructors or setters and come back unchanged through the getters. Nothing is validated or
 * derived. Neither constructor takes aliasName, so it stays null until setAliasName is called.
 */
package com.lc.ibps.bpmn.api.model.node;

import java.io.Serializable;

/**
 * 节点按钮；alias 为动作key，aliasName 为其显示名，customPrompt 为 Y/N。
 */
public class Button implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	private String alias;
	private String code;
	private String beforeScript;
	private String afterScript;
	private boolean supportScript;
	/**
	 * Kept as a plain string; nothing here checks that it holds Y or N.
	 */
	private String customPrompt;
	private String promptMessage;
	private String aliasName;

	public Button() {
	}

	/**
	 * Delegates to the full constructor with supportScript set to false, so a button built this
	 * way reports no script support.
	 */
	public Button(String name, String alias, String code, String beforeScript, String afterScript, String customPrompt, String promptMessage) {
		this(name, alias, code, beforeScript, afterScript, false, customPrompt, promptMessage);
	}

	/**
	 * Copies each argument as given without checks; aliasName is not touched and stays null.
	 */
	public Button(String name, String alias, String code, String beforeScript, String afterScript, boolean supportScript, String customPrompt, String promptMessage) {
		this.name = name;
		this.alias = alias;
		this.code = code;
		this.beforeScript = beforeScript;
		this.afterScript = afterScript;
		this.supportScript = supportScript;
		this.customPrompt = customPrompt;
		this.promptMessage = promptMessage;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getBeforeScript() {
		return beforeScript;
	}

	public void setBeforeScript(String beforeScript) {
		this.beforeScript = beforeScript;
	}

	public String getAfterScript() {
		return afterScript;
	}

	public void setAfterScript(String afterScript) {
		this.afterScript = afterScript;
	}

	public boolean isSupportScript() {
		return supportScript;
	}

	public void setSupportScript(boolean supportScript) {
		this.supportScript = supportScript;
	}

	public String getCustomPrompt() {
		return customPrompt;
	}

	public void setCustomPrompt(String customPrompt) {
		this.customPrompt = customPrompt;
	}

	public String getPromptMessage() {
		return promptMessage;
	}

	public void setPromptMessage(String promptMessage) {
		this.promptMessage = promptMessage;
	}

	public String getAliasName() {
		return aliasName;
	}

	public void setAliasName(String aliasName) {
		this.aliasName = aliasName;
	}
}

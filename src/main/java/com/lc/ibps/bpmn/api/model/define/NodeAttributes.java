/*
 * Holds one set of per-node settings. A node keeps a list of these sets:
 * BaseNodeDefine.getLocalProperties returns the first whose parent key is null, empty or LOCAL,
 * and getPropByParentProcDefineKey returns the first with an equal key, so a later duplicate is
 * never returned. Every property is a plain bean field: primitive flags start false, while the
 * strings and the one boxed flag start null.
 */
package com.lc.ibps.bpmn.api.model.define;

import java.io.Serializable;

/**
 * 节点属性（bpm:attribute name= value=）。parentDefKey 为空或 local_ 时是节点自身的属性，
 * 否则是作为该父流程的子流程运行时的属性。
 */
public class NodeAttributes implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Compared with equals, not as a prefix, in BaseNodeDefine.getLocalProperties; a key such as
	 * "local_x" counts as a parent key, not a local one.
	 */
	public static final String LOCAL = "local_";

	private String parentDefKey;
	private String nodeId;
	private String jumpType;
	private String rejectType;
	private String rejectSection;
	private boolean hideOpinion;
	private boolean hidePath;
	/**
	 * Same kind of value as the handlers in BpmDefineAttributes, but held per node and stored
	 * unchanged.
	 */
	private String prevHandler;
	private String postHandler;
	/**
	 * The two executor-empty flags are independent booleans; nothing here stops both from being
	 * true.
	 */
	private boolean allowExecutorEmpty;
	private boolean skipExecutorEmpty;
	/**
	 * Boxed, unlike the other flags, so an unset value stays null and can be told apart from
	 * false; unboxing it without a check throws NullPointerException.
	 */
	private Boolean allowPromoterStop;
	private boolean buttonInitialized;
	private String notifyType;
	private boolean useGlobalNotifySetting;
	/**
	 * Plain string; it is not checked against NodeType keys here.
	 */
	private String gatewayType;

	public String getParentDefKey() {
		return parentDefKey;
	}

	public void setParentDefKey(String parentDefKey) {
		this.parentDefKey = parentDefKey;
	}

	public String getNodeId() {
		return nodeId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	public String getJumpType() {
		return jumpType;
	}

	public void setJumpType(String jumpType) {
		this.jumpType = jumpType;
	}

	public String getRejectType() {
		return rejectType;
	}

	public void setRejectType(String rejectType) {
		this.rejectType = rejectType;
	}

	public String getRejectSection() {
		return rejectSection;
	}

	public void setRejectSection(String rejectSection) {
		this.rejectSection = rejectSection;
	}

	public boolean isHideOpinion() {
		return hideOpinion;
	}

	public void setHideOpinion(boolean hideOpinion) {
		this.hideOpinion = hideOpinion;
	}

	public boolean isHidePath() {
		return hidePath;
	}

	public void setHidePath(boolean hidePath) {
		this.hidePath = hidePath;
	}

	public String getPrevHandler() {
		return prevHandler;
	}

	public void setPrevHandler(String prevHandler) {
		this.prevHandler = prevHandler;
	}

	public String getPostHandler() {
		return postHandler;
	}

	public void setPostHandler(String postHandler) {
		this.postHandler = postHandler;
	}

	public boolean isAllowExecutorEmpty() {
		return allowExecutorEmpty;
	}

	public void setAllowExecutorEmpty(boolean allowExecutorEmpty) {
		this.allowExecutorEmpty = allowExecutorEmpty;
	}

	public boolean isSkipExecutorEmpty() {
		return skipExecutorEmpty;
	}

	public void setSkipExecutorEmpty(boolean skipExecutorEmpty) {
		this.skipExecutorEmpty = skipExecutorEmpty;
	}

	public Boolean getAllowPromoterStop() {
		return allowPromoterStop;
	}

	public void setAllowPromoterStop(Boolean allowPromoterStop) {
		this.allowPromoterStop = allowPromoterStop;
	}

	public boolean isButtonInitialized() {
		return buttonInitialized;
	}

	public void setButtonInitialized(boolean buttonInitialized) {
		this.buttonInitialized = buttonInitialized;
	}

	public String getNotifyType() {
		return notifyType;
	}

	public void setNotifyType(String notifyType) {
		this.notifyType = notifyType;
	}

	public boolean isUseGlobalNotifySetting() {
		return useGlobalNotifySetting;
	}

	public void setUseGlobalNotifySetting(boolean useGlobalNotifySetting) {
		this.useGlobalNotifySetting = useGlobalNotifySetting;
	}

	public String getGatewayType() {
		return gatewayType;
	}

	public void setGatewayType(String gatewayType) {
		this.gatewayType = gatewayType;
	}
}

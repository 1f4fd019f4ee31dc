/*
 * Serialisable user record for the organisation service. It meets User through getUserId,
 * getAccount and isSuper. It also holds name, status and the contact fields email, mobile, wechat
 * and dingTalks.
 */
package com.lc.ibps.org.party.persistence.entity;

import com.lc.ibps.api.base.model.User;

import java.io.Serializable;

/**
 * A user of the organisation.
 */
public class PartyUserPo implements User, Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String account;
	private String fullName;
	private String status;
	private String email;
	private String mobile;
	private String wechat;
	private String dingTalks;
	/**
	 * Primitive, so a user never marked as super reads false rather than null.
	 */
	private boolean isSuper;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Returns the same id field as getId, so setId changes both.
	 */
	@Override
	public String getUserId() {
		return id;
	}

	@Override
	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getWechat() {
		return wechat;
	}

	public void setWechat(String wechat) {
		this.wechat = wechat;
	}

	public String getDingTalks() {
		return dingTalks;
	}

	public void setDingTalks(String dingTalks) {
		this.dingTalks = dingTalks;
	}

	@Override
	public boolean isSuper() {
		return isSuper;
	}

	/**
	 * Paired with isSuper, so this flag uses the is/set accessor form rather than get/set.
	 */
	public void setSuper(boolean isSuper) {
		this.isSuper = isSuper;
	}
}

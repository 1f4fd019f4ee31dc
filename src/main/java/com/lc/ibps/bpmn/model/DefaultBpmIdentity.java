/*
 * Value object for a user or party identity with optional contact fields; only groupType can
 * change after construction. Equality and hash use id and type alone, so two identities with the
 * same id and type but different names are equal and count once in a set. getIdentityByUserId
 * builds an employee identity from the party user service.
 */
package com.lc.ibps.bpmn.model;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.org.api.IPartyUserService;
import com.lc.ibps.org.party.persistence.entity.PartyUserPo;

import java.util.Objects;

/**
 * Identity of a user or a party; equal when id and type are equal.
 */
public class DefaultBpmIdentity implements BpmIdentity {
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String type;
	private String groupType;
	private String email;
	private String mobile;
	private String wcAccount;
	private String ddAccount;

	/**
	 * Contact fields stay null with this constructor.
	 */
	public DefaultBpmIdentity(String id, String name, String type) {
		this.id = id;
		this.name = name;
		this.type = type;
	}

	public DefaultBpmIdentity(String id, String name, String type, String email, String mobile, String wcAccount, String ddAccount) {
		this(id, name, type);
		this.email = email;
		this.mobile = mobile;
		this.wcAccount = wcAccount;
		this.ddAccount = ddAccount;
	}

	/** User identity of the user with that id (with the user's contacts), null for an unknown user. */
	public static BpmIdentity getIdentityByUserId(String userId) {
		// The service is fetched from the application context on each call; a failed result or
		// missing data both give null.
		APIResult<PartyUserPo> result = AppUtil.getBean(IPartyUserService.class).get(userId);
		PartyUserPo user = result.isSuccess() ? result.getData() : null;
		if (user == null) {
			return null;
		}
		// Full name becomes the name, and the user's getWechat and getDingTalks values fill
		// wcAccount and ddAccount.
		return new DefaultBpmIdentity(user.getId(), user.getFullName(), TYPE_EMPLOYEE, user.getEmail(), user.getMobile(),
				user.getWechat(), user.getDingTalks());
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getType() {
		return type;
	}

	@Override
	public String getGroupType() {
		return groupType;
	}

	@Override
	public void setGroupType(String groupType) {
		this.groupType = groupType;
	}

	@Override
	public String getEmail() {
		return email;
	}

	@Override
	public String getMobile() {
		return mobile;
	}

	@Override
	public String getWcAccount() {
		return wcAccount;
	}

	@Override
	public String getDdAccount() {
		return ddAccount;
	}

	@Override
	public boolean equals(Object obj) {
		// Accepts any BpmIdentity implementation and compares through its getters; a null argument
		// fails the instanceof and gives false.
		if (!(obj instanceof BpmIdentity)) {
			return false;
		}
		BpmIdentity other = (BpmIdentity) obj;
		// Objects.equals treats two null ids, or two null types, as equal.
		return Objects.equals(id, other.getId()) && Objects.equals(type, other.getType());
	}

	@Override
	public int hashCode() {
		// Uses the same two fields as equals, so equal identities hash alike.
		return Objects.hash(id, type);
	}

	@Override
	public String toString() {
		// Contact fields are left out of the text.
		return "BpmIdentity[id=" + id + ", name=" + name + ", type=" + type + ", groupType=" + groupType + "]";
	}
}

/*
 * Bean with four String fields, rightType, ownerType, ownerId and defKey, beside the inherited id.
 * No constants or checks limit rightType or ownerType, so any value, null included, is stored as
 * given.
 */
package com.lc.ibps.bpmn.persistence.entity;

import com.lc.ibps.base.framework.persistence.entity.AbstractPo;

public class BpmAuthPo extends AbstractPo<String> {
	private static final long serialVersionUID = 1L;

	private String rightType;
	private String ownerType;
	private String ownerId;
	private String defKey;

	public String getRightType() { return rightType; }
	public void setRightType(String rightType) { this.rightType = rightType; }
	public String getOwnerType() { return ownerType; }
	public void setOwnerType(String ownerType) { this.ownerType = ownerType; }
	public String getOwnerId() { return ownerId; }
	public void setOwnerId(String ownerId) { this.ownerId = ownerId; }
	public String getDefKey() { return defKey; }
	public void setDefKey(String defKey) { this.defKey = defKey; }
}

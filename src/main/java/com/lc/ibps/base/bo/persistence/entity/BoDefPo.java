package com.lc.ibps.base.bo.persistence.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Definition of a business object: code and version, its table, primary-key attribute and
 * attributes, and the form bound to it.
 */
public class BoDefPo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String code;
	private int version;
	private String tblName;
	/** Attribute code of the primary key. */
	private String pk;
	private String formKey;
	private List<BoAttrColumnPo> boAttrColumnList = new ArrayList<>();

	/** The primary-key attribute, null when the definition names none of its attributes. */
	public BoAttrColumnPo getPkAttr() {
		for (BoAttrColumnPo attr : boAttrColumnList) {
			if (attr.getAttrCode().equals(pk)) {
				return attr;
			}
		}
		return null;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public String getTblName() {
		return tblName;
	}

	public void setTblName(String tblName) {
		this.tblName = tblName;
	}

	public String getPk() {
		return pk;
	}

	public void setPk(String pk) {
		this.pk = pk;
	}

	public String getFormKey() {
		return formKey;
	}

	public void setFormKey(String formKey) {
		this.formKey = formKey;
	}

	public List<BoAttrColumnPo> getBoAttrColumnList() {
		return boAttrColumnList;
	}

	public void setBoAttrColumnList(List<BoAttrColumnPo> boAttrColumnList) {
		this.boAttrColumnList = boAttrColumnList;
	}
}

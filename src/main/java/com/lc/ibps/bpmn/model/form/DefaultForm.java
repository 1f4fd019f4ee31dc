/*
 * Mutable bean describing a form attached to a node. It holds a name, edit URL, value and category
 * for the desktop form, and a parallel name, value, version and URL for mobile. It also holds an
 * optional template id and name and a parent flow key. Every field starts null and changes only
 * through its setter, with no validation or defaults.
 */
package com.lc.ibps.bpmn.model.form;

import com.lc.ibps.bpmn.api.model.form.FormCategory;
import com.lc.ibps.bpmn.api.model.node.IExtForm;

/**
 * 默认表单。
 */
public class DefaultForm implements IExtForm {
	private static final long serialVersionUID = 1L;

	private String name;
	private String editUrl;
	/**
	 * Stored as plain text; neither this nor mobileValue is parsed here.
	 */
	private String formValue;
	private FormCategory type;
	private String mobileName;
	private String mobileValue;
	/**
	 * A boxed Integer, so an unset mobile version is null rather than zero.
	 */
	private Integer mobileVersion;
	private String mobileUrl;
	private String templateId;
	private String templateName;
	private String parentFlowKey;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEditUrl() {
		return editUrl;
	}

	public void setEditUrl(String editUrl) {
		this.editUrl = editUrl;
	}

	public String getFormValue() {
		return formValue;
	}

	public void setFormValue(String formValue) {
		this.formValue = formValue;
	}

	public FormCategory getType() {
		return type;
	}

	public void setType(FormCategory type) {
		this.type = type;
	}

	public String getMobileName() {
		return mobileName;
	}

	public void setMobileName(String mobileName) {
		this.mobileName = mobileName;
	}

	public String getMobileValue() {
		return mobileValue;
	}

	public void setMobileValue(String mobileValue) {
		this.mobileValue = mobileValue;
	}

	public Integer getMobileVersion() {
		return mobileVersion;
	}

	public void setMobileVersion(Integer mobileVersion) {
		this.mobileVersion = mobileVersion;
	}

	public String getMobileUrl() {
		return mobileUrl;
	}

	public void setMobileUrl(String mobileUrl) {
		this.mobileUrl = mobileUrl;
	}

	public String getTemplateId() {
		return templateId;
	}

	public void setTemplateId(String templateId) {
		this.templateId = templateId;
	}

	public String getTemplateName() {
		return templateName;
	}

	public void setTemplateName(String templateName) {
		this.templateName = templateName;
	}

	public String getParentFlowKey() {
		return parentFlowKey;
	}

	public void setParentFlowKey(String parentFlowKey) {
		this.parentFlowKey = parentFlowKey;
	}
}

/*
 * Mutable form binding with separate desktop and mobile entries: a name and value for each, an
 * edit URL and a mobile URL, a mobile version, a template, a parent flow key and a FormCategory
 * type. The mobile version is boxed, so it may be null.
 */
package com.lc.ibps.bpmn.api.model.form;

import java.io.Serializable;

/**
 * 流程或节点绑定的表单。
 */
public interface IForm extends Serializable {

	String getName();

	void setName(String name);

	String getEditUrl();

	void setEditUrl(String editUrl);

	String getFormValue();

	void setFormValue(String formValue);

	FormCategory getType();

	void setType(FormCategory type);

	String getMobileName();

	void setMobileName(String mobileName);

	String getMobileValue();

	void setMobileValue(String mobileValue);

	Integer getMobileVersion();

	void setMobileVersion(Integer mobileVersion);

	String getMobileUrl();

	void setMobileUrl(String mobileUrl);

	String getTemplateId();

	void setTemplateId(String templateId);

	String getTemplateName();

	void setTemplateName(String templateName);

	String getParentFlowKey();

	void setParentFlowKey(String parentFlowKey);
}

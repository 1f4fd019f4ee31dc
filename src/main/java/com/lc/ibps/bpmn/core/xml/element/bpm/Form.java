/*
 * Binds the attributes of a bpm:form element to a read-only form description: type, name and
 * formValue, edit URL, the mobile name, value and URL, version, and template id and name. Being a
 * root element, it can also be unmarshalled on its own. ExtForm inherits every field, so forms
 * inside bpm:subProcessForm go through the same mapping. Each attribute that is absent leaves its
 * field null.
 */
package com.lc.ibps.bpmn.core.xml.element.bpm;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 表单 &lt;bpm:form type= name= formValue= editUrl= .../&gt;。
 */
@XmlRootElement(name = "form")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "form")
public class Form {

	/**
	 * Converted through FormType, so only the spellings inner and urlLoad map to a constant.
	 */
	@XmlAttribute
	protected FormType type;
	@XmlAttribute
	protected String name;
	@XmlAttribute
	protected String editUrl;
	@XmlAttribute
	protected String formValue;
	@XmlAttribute
	protected String mobileName;
	@XmlAttribute
	protected String mobileValue;
	@XmlAttribute
	protected String version;
	@XmlAttribute
	protected String mobileUrl;
	@XmlAttribute
	protected String templateId;
	@XmlAttribute
	protected String templateName;
	/**
	 * Declared on the shared base, so a plain form can carry it too; the ExtForm entries under
	 * bpm:subProcessForm are the ones that use it to name a parent flow.
	 */
	@XmlAttribute
	protected String parentFlowKey;

	public FormType getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public String getEditUrl() {
		return editUrl;
	}

	public String getFormValue() {
		return formValue;
	}

	public String getMobileName() {
		return mobileName;
	}

	public String getMobileValue() {
		return mobileValue;
	}

	public String getVersion() {
		return version;
	}

	public String getMobileUrl() {
		return mobileUrl;
	}

	public String getTemplateId() {
		return templateId;
	}

	public String getTemplateName() {
		return templateName;
	}

	public String getParentFlowKey() {
		return parentFlowKey;
	}
}

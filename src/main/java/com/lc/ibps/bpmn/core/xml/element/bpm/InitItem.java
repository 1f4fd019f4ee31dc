/*
 * Binds one bpm:initItem: the parentDefKey attribute, plus optional prevSetting and saveSetting
 * children that each hold a list of FieldSetting. The two nested classes share a single list
 * implementation, with SaveSetting extending PrevSetting.
 */
package com.lc.ibps.bpmn.core.xml.element.bpm;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 表单初始化项 &lt;bpm:initItem parentDefKey=&gt;&lt;bpm:prevSetting&gt;/&lt;bpm:saveSetting&gt; 各含 &lt;bpm:fieldSetting/&gt;。
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class InitItem {

	@XmlAttribute
	protected String parentDefKey;
	/**
	 * Without annotations these bind as child elements named prevSetting and saveSetting; a child
	 * that is absent leaves its field null, so check before use.
	 */
	protected PrevSetting prevSetting;
	protected SaveSetting saveSetting;

	public String getParentDefKey() {
		return parentDefKey;
	}

	public PrevSetting getPrevSetting() {
		return prevSetting;
	}

	public SaveSetting getSaveSetting() {
		return saveSetting;
	}

	/**
	 * Collects the repeated fieldSetting children; the list is created on first read, never
	 * returned as null.
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "prevSetting")
	public static class PrevSetting {

		@XmlElement(name = "fieldSetting")
		protected List<FieldSetting> fieldSetting;

		public List<FieldSetting> getFieldSetting() {
			if (fieldSetting == null) {
				fieldSetting = new ArrayList<>();
			}
			return fieldSetting;
		}
	}

	/**
	 * Reuses the inherited list unchanged; its own XmlType name keeps it a distinct schema type
	 * from prevSetting.
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "saveSetting")
	public static class SaveSetting extends PrevSetting {
	}
}

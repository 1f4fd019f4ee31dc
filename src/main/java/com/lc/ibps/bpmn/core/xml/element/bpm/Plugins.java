/*
 * Collects every child of bpm:plugins without a fixed schema: XmlAnyElement keeps each one as a
 * DOM element in whatever namespace it has, and getAny creates the list on first use.
 */
package com.lc.ibps.bpmn.core.xml.element.bpm;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * &lt;bpm:plugins&gt;：每个子元素是一个插件（DOM Element），各插件在自己的命名空间里。
 */
@XmlRootElement(name = "plugins")
@XmlAccessorType(XmlAccessType.FIELD)
public class Plugins {

	@XmlAnyElement
	protected List<Object> any;

	public List<Object> getAny() {
		if (any == null) {
			any = new ArrayList<>();
		}
		return any;
	}
}

/**
 * BPMN 扩展元素（前缀 bpm:），放在 extensionElements 里，Activiti 部署时忽略它们。
 */
@XmlSchema(namespace = "http://www.bpm.example/bpm", elementFormDefault = XmlNsForm.QUALIFIED)
package com.lc.ibps.bpmn.core.xml.element.bpm;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;

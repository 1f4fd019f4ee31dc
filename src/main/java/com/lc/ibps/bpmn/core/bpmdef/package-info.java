/**
 * 流程定义导出、导入文档（根元素 bpmdef）。
 */
@XmlSchema(namespace = "http://www.bpmhome.cn/ibps-bpm-def", elementFormDefault = XmlNsForm.QUALIFIED)
package com.lc.ibps.bpmn.core.bpmdef;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;

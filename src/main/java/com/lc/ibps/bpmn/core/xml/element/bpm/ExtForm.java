package com.lc.ibps.bpmn.core.xml.element.bpm;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * 子流程表单（&lt;bpm:subProcessForm&gt; 里的 &lt;bpm:form parentFlowKey=.../&gt;）。
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "extForm")
public class ExtForm extends Form {

}

package com.lc.ibps.bpmn.core.xml.element;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * BPMN &lt;process&gt;: like a sub-process, it holds flow elements and may carry extension elements.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tProcess")
public class Process extends SubProcess {
}

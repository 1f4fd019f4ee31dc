package com.lc.ibps.bpmn.api.model.node;

import com.lc.ibps.bpmn.api.model.form.IForm;

/**
 * 流程全局表单或节点表单（带扩展设置）。
 */
public interface IExtForm extends IForm {
}

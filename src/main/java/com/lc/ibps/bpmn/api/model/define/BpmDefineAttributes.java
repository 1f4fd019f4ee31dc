/*
 * Plain serializable holder of two strings, read through IBpmProcExtendDefine.getExtendAttributes;
 * the values are stored and returned unchanged, with no parsing here.
 */
package com.lc.ibps.bpmn.api.model.define;

import java.io.Serializable;

/**
 * 流程定义级的扩展属性（前置、后置处理器 bean.method）。
 */
public class BpmDefineAttributes implements Serializable {
	private static final long serialVersionUID = 1L;

	private String prevHandler;
	private String postHandler;

	public String getPrevHandler() {
		return prevHandler;
	}

	public void setPrevHandler(String prevHandler) {
		this.prevHandler = prevHandler;
	}

	public String getPostHandler() {
		return postHandler;
	}

	public void setPostHandler(String postHandler) {
		this.postHandler = postHandler;
	}
}

/*
 * Subclass of BpmInstPo that adds no fields and so also implements IBpmProcInst.
 */
package com.lc.ibps.bpmn.persistence.entity;



public class BpmInstHisPo extends BpmInstPo {
	private static final long serialVersionUID = 1L;

}

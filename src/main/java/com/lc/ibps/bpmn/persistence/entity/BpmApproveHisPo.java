/*
 * Subclass of BpmApprovePo that adds no fields, giving history rows a type of their own.
 */
package com.lc.ibps.bpmn.persistence.entity;



public class BpmApproveHisPo extends BpmApprovePo {
	private static final long serialVersionUID = 1L;

}

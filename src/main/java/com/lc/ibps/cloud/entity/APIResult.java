/*
 * Carries the outcome of a remote call as a state code, a failure cause and a payload; isSuccess
 * and isFailed depend only on state, so a success may still carry null data.
 */
package com.lc.ibps.cloud.entity;

import java.io.Serializable;

/**
 * Result of a remote service call: state (SUCCESS on success), cause of a failure, payload.
 */
public class APIResult<T> implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final int SUCCESS = 200;
	public static final int FAILURE = 500;

	/**
	 * The no-argument and data constructors leave this at 200, so they always produce a success.
	 */
	private int state = SUCCESS;
	private String cause;
	private T data;

	public APIResult() {
	}

	public APIResult(T data) {
		this.data = data;
	}

	public APIResult(int state, String cause) {
		this.state = state;
		this.cause = cause;
	}

	public boolean isSuccess() {
		return state == SUCCESS;
	}

	/**
	 * Any state other than 200 counts as failure, for example 404 as well as FAILURE.
	 */
	public boolean isFailed() {
		return !isSuccess();
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getCause() {
		return cause;
	}

	public void setCause(String cause) {
		this.cause = cause;
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}
}

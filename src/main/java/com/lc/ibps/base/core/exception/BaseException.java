package com.lc.ibps.base.core.exception;

/**
 * Base unchecked exception of the platform, optionally with a state code.
 */
public class BaseException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	private int code;

	public BaseException(String msg) {
		super(msg);
	}

	public BaseException(Throwable cause) {
		super(cause);
	}

	/** msg is the text as it is given (callers format it); args are the values it was built from. */
	public BaseException(int code, String msg, Object... args) {
		super(msg);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}

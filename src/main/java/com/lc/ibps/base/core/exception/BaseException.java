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

	/** msg is a String.format pattern filled with args. */
	public BaseException(int code, String msg, Object... args) {
		super(args.length == 0 ? msg : String.format(msg, args));
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}

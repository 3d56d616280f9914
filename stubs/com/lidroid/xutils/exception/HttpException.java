package com.lidroid.xutils.exception;

/**
 * Stand-in for xUtils 2's HttpException: why a request failed (an HTTP status of 300 or more, or
 * an I/O error).
 */
public class HttpException extends Exception {

	private static final long serialVersionUID = 1L;

	public HttpException(String detailMessage) {
		super(detailMessage);
	}

	public HttpException(Throwable cause) {
		super(cause);
	}
}

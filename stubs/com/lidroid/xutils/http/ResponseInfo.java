package com.lidroid.xutils.http;

/**
 * Stand-in for xUtils 2's ResponseInfo: the status code and the body of a reply.
 */
public class ResponseInfo<T> {

	public final int statusCode;
	public T result;

	public ResponseInfo(int statusCode, T result) {
		this.statusCode = statusCode;
		this.result = result;
	}
}

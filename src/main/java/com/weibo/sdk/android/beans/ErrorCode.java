/*
 * Bean for an error response, holding a request path, an error code and an error text.
 */
package com.weibo.sdk.android.beans;

import com.weibo.sdk.android.util.ErrorCodeConstants;

public class ErrorCode {
	
	private String request;
	private String error_code;
	private String error;
	

	
	public String getRequest() {
		return request;
	}
	public String getError_code() {
		return error_code;
	}
	/**
	 * Ignores the stored error field and returns ErrorCodeConstants' message for error_code, or
	 * null when the code is not listed.
	 */
	public String getError() {
		return ErrorCodeConstants.getErrmsg(error_code);
	}
	public void setRequest(String request) {
		this.request = request;
	}
	public void setError_code(String error_code) {
		this.error_code = error_code;
	}
	public void setError(String error) {
		this.error = error;
	}
	
	
}

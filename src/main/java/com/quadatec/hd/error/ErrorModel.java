/*
 * Two public string fields that Gson fills from an error reply.
 */
package com.quadatec.hd.error;

public class ErrorModel {
	public String error;

	public String errorMsg;
}

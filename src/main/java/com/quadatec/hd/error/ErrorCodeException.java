/*
 * Checked exception that carries either a plain message or a parsed server error model.
 */
package com.quadatec.hd.error;

public class ErrorCodeException extends Exception{
	public ErrorModel model = null;

	public ErrorCodeException(String errorInfo) {
		super(errorInfo);
	}
	
	public ErrorCodeException(ErrorModel model) {
		super(model.error);
		this.model = model;
	}
}

/*
 * Checked exception that ResponseDecoder throws when a header yields a negative body length; it
 * carries either a message or a cause.
 */
package com.quadatec.mina.protocol.define;

public class ResponseProtocolException extends Exception {

	private static final long serialVersionUID = -3330066464277204759L;
	
	public ResponseProtocolException(String message) {
		super(message);
	}

	public ResponseProtocolException(Throwable  cause){
		super(cause);
	}
	
}

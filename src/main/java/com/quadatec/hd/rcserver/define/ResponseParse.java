/*
 * Base for response parsers: it holds the message type and body bytes that ResponseContext hands
 * over, and each subclass turns them into a SuperModel in fillBody.
 */
package com.quadatec.hd.rcserver.define;

import com.quadatec.hd.rcserver.response.SuperModel;

public abstract class ResponseParse
{
	
	//body byte array
	private byte[] source;
	protected MessageType msgType;
	
	public ResponseParse(MessageType t, byte[] bodyStream)
	{
		this.source = bodyStream;
		this.msgType = t;
	}
	
	public byte[] getBytes()
	{
		return this.source;
	}
	
	public abstract SuperModel fillBody();
	
}

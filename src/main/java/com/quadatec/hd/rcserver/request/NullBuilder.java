/*
 * Builder for messages that have no body: getBodyBytes ignores its argument and returns null.
 */
package com.quadatec.hd.rcserver.request;

import com.quadatec.hd.rcserver.define.RequestBuilder;

public class NullBuilder extends RequestBuilder
{

	public NullBuilder(String messageType) 
	{
		super(messageType);
	}

	@Override
	public byte[] getBodyBytes(Object object)
	{
		return null;
	}

}

/*
 * Builds the start service body by copying the authorization code bytes unchanged, with no length
 * prefix and no other fields around them.
 */
package com.quadatec.hd.rcserver.request;

import com.quadatec.hd.rcserver.define.RequestBuilder;
import com.quadatec.hd.utils.ArraysUtil;

public class StartServiceBuilder extends RequestBuilder
{
	public StartServiceBuilder(String messageType) 
	{
		super(messageType);
	}

	@Override
	public byte[] getBodyBytes(Object obj) 
	{
		byte[] bodyBytes = new byte[0];
		StartService startService = (StartService) obj;	
		byte[] authorizationCode = startService.authorizationCode;
		bodyBytes = ArraysUtil.concat(bodyBytes, authorizationCode);	
		return bodyBytes;
	}
}

/*
 * Builds the ObtainGroup body from the smart card id through intstring2bytes, followed by the
 * password through hexstring2bytes, with no other fields.
 */
package com.quadatec.hd.rcserver.request;

import com.quadatec.hd.rcserver.define.RequestBuilder;
import com.quadatec.hd.utils.ArraysUtil;

public class ObtainGroupBuilder extends RequestBuilder
{
	
	public ObtainGroupBuilder(String messageType)
	{
		super(messageType);
	}

	@Override
	public byte[] getBodyBytes(Object object)
	{
		byte[] bodyBytes = new byte[0];
		ObtainGroup obtainGroup = (ObtainGroup) object;
		
		String smartCardId = obtainGroup.smartCardId;
		String psdKey = obtainGroup.password;
		
		// The card id must come first; the password bytes follow it directly, with no separator
		// and no length prefix.
		bodyBytes = ArraysUtil.concat(bodyBytes, ArraysUtil.intstring2bytes(smartCardId));	
		
		bodyBytes = ArraysUtil.concat(bodyBytes, ArraysUtil.hexstring2bytes(psdKey));	
		
		return bodyBytes;
	}

}

/*
 * Builds the ModifyGroup body like the other card requests: the card id via intstring2bytes, then
 * the password via hexstring2bytes, then the service group.
 */
package com.quadatec.hd.rcserver.request;

import com.quadatec.hd.rcserver.define.RequestBuilder;
import com.quadatec.hd.utils.ArraysUtil;

public class ModifyGroupBuilder extends RequestBuilder
{

	public ModifyGroupBuilder(String messageType)
	{
		super(messageType);
	}

	@Override
	public byte[] getBodyBytes(Object object)
	{
		byte[] bodyBytes = new byte[0];
		ModifyGroup modifyGroup = (ModifyGroup) object;
		
		String smartCardId = modifyGroup.smartCardId;
		String psdKey = modifyGroup.password;
		int serviceGroup = modifyGroup.serviceGroup;
		
		bodyBytes = ArraysUtil.concat(bodyBytes, ArraysUtil.intstring2bytes(smartCardId));
		
		bodyBytes = ArraysUtil.concat(bodyBytes, ArraysUtil.hexstring2bytes(psdKey));
		
		// The service group gets two bytes from int2bytes, unlike the one-byte fields that other
		// builders write.
		bodyBytes = ArraysUtil.concat(bodyBytes, ArraysUtil.int2bytes(serviceGroup,2));
		
		
		return bodyBytes;
	}

}

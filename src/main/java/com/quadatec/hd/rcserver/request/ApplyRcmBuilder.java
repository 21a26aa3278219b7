/*
 * Builds the ApplyRcm request body from the smart card id (via intstring2bytes) and the password
 * hash (via hexstring2bytes), then one byte each for terminal and device type, then the IP bytes
 * from GFString.
 */
package com.quadatec.hd.rcserver.request;

import com.quadatec.hd.rcserver.define.RequestBuilder;
import com.quadatec.hd.utils.ArraysUtil;
import com.quadatec.hd.utils.GFString;

public class ApplyRcmBuilder extends RequestBuilder
{
	
	public ApplyRcmBuilder(String messageType)
	{
		super(messageType);
	}

	@Override
	public byte[] getBodyBytes(Object object)
	{
		byte[] bodyBytes = new byte[0];
		ApplyRcm applyRcm = (ApplyRcm) object;
		
		String smartCardId = applyRcm.smartCardId;
		String psdKey = applyRcm.md5Psd;
		byte[] rcmIPBytes = GFString.textToNumericFormatV4(applyRcm.rcmGsIp);
		
		bodyBytes = ArraysUtil.concat(bodyBytes, ArraysUtil.intstring2bytes(smartCardId));			
		bodyBytes = ArraysUtil.concat(bodyBytes, ArraysUtil.hexstring2bytes(psdKey));	
		// Each concat result is reassigned, so field order in the body follows call order;
		// terminalType is final, so this byte is always 3.
		bodyBytes = ArraysUtil.concat(bodyBytes, (byte)applyRcm.terminalType);
		bodyBytes = ArraysUtil.concat(bodyBytes, (byte)applyRcm.deviceType);
		bodyBytes = ArraysUtil.concat(bodyBytes, rcmIPBytes);
		
		
		return bodyBytes;
	}

}

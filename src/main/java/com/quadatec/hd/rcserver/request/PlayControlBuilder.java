/*
 * Builds the play control body from one byte each for control type and valid field flag, followed
 * by nptBegin in two bytes.
 */
package com.quadatec.hd.rcserver.request;

import com.quadatec.hd.rcserver.define.RequestBuilder;
import com.quadatec.hd.utils.ArraysUtil;

public class PlayControlBuilder extends RequestBuilder
{
	public PlayControlBuilder(String messageType) 
	{
		super(messageType);
	}

	@Override
	public byte[] getBodyBytes(Object obj) 
	{
		byte[] bodyBytes = new byte[0];
		PlayControl playControl = (PlayControl) obj;	
		byte controlType = (byte) playControl.playControl;
		byte validField = (byte) playControl.validFieldFlag;
		// nptBegin is cut to a short first, so values above 32767 wrap: 70000 becomes 4464.
		short nptBegin = (short) playControl.nptBegin;
		bodyBytes = ArraysUtil.concat(bodyBytes, controlType);
		bodyBytes = ArraysUtil.concat(bodyBytes, validField);
		bodyBytes = ArraysUtil.concat(bodyBytes, ArraysUtil.int2bytes(nptBegin, 2));
		return bodyBytes;
	}
}

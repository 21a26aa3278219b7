/*
 * Reads a reply at fixed offsets into an ObtainGroup: the operation code at byte 0, four bytes at
 * 1, one byte at 5, four bytes at 6 and two bytes at 10.
 */
package com.quadatec.hd.rcserver.response;

import com.quadatec.hd.rcserver.define.MessageType;
import com.quadatec.hd.rcserver.define.ResponseParse;
import com.quadatec.hd.utils.ArraysUtil;

public class ObtainGroupParse extends ResponseParse {

	public ObtainGroupParse(MessageType msgType, byte[] buffer) {
		super(msgType, buffer);
	}

	@Override
	public SuperModel fillBody() {
		byte[] buffer = getBytes();

		ObtainGroup obtainGroup = new ObtainGroup();

		obtainGroup.msgType = msgType;
		obtainGroup.operationCode = buffer[0];
		obtainGroup.frequence = ArraysUtil.toInt(buffer, 1, 4);
		// This is a plain byte read, so values above 127 become negative.
		obtainGroup.modulation = buffer[5];
		obtainGroup.symbolrate = ArraysUtil.toInt(buffer, 6, 4);
		obtainGroup.serviceGroup = ArraysUtil.toInt(buffer, 10, 2);
		return obtainGroup;
	}

}

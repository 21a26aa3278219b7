/*
 * Turns a fixed-layout reply into an ApplyRcm. Byte 0 is the operation code, bytes 1–4 the
 * address, bytes 5–6 the port and bytes 7–22 a 16-byte code.
 */
package com.quadatec.hd.rcserver.response;

import com.quadatec.hd.rcserver.define.MessageType;
import com.quadatec.hd.rcserver.define.ResponseParse;
import com.quadatec.hd.utils.ArraysUtil;

public class ApplyRcmParse extends ResponseParse {

	public ApplyRcmParse(MessageType msgType, byte[] buffer) {
		super(msgType, buffer);
	}

	@Override
	public SuperModel fillBody() {
		byte[] buffer = getBytes();

		ApplyRcm applyRcm = new ApplyRcm();

		applyRcm.msgType = msgType;
		applyRcm.operationCode = buffer[0];
		// Each address byte is converted on its own and joined with dots, which gives four
		// dot-separated numbers.
		applyRcm.rcmIP = ArraysUtil.toInt(buffer, 1, 1) + "."
				+ ArraysUtil.toInt(buffer, 2, 1) + "."
				+ ArraysUtil.toInt(buffer, 3, 1) + "."
				+ ArraysUtil.toInt(buffer, 4, 1);
		applyRcm.rcmPort = ArraysUtil.toInt(buffer, 5, 2);
		applyRcm.authorizationCode = ArraysUtil.subset(buffer, 7, 16);
		return applyRcm;
	}

}

/*
 * Builds the six-byte header that RequestBuilder places before every request body. ProtocolProxy
 * hands the same length and offset constants to the client so it frames packets the same way.
 */
package com.quadatec.hd.rcserver.define;

import com.quadatec.hd.utils.ArraysUtil;
import com.quadatec.hd.utils.GFString;

public class PacketHeader { 
	/**
	 * The six bytes are two fixed bytes, two type bytes and two length bytes, so the length field
	 * begins at offset 4.
	 */
	public static final int HEADLENGTH = 6;
    public static final int BODYBYTENUM = 2;
    public static final int BODYBYTEPOS = 4; 
	
	// header layout: 0x01, 0x00, message type (2 bytes), body length (2 bytes)
	public byte[] getBytes(String msgType, int bodyLength) {
		byte[] headBytes = new byte[0];
		
		headBytes = ArraysUtil.concat(headBytes, (byte)1);
		headBytes = ArraysUtil.concat(headBytes, (byte)0);
		headBytes = ArraysUtil.concat(headBytes, GFString.hex2byte(msgType));
		headBytes = ArraysUtil.concat(headBytes, ArraysUtil.int2bytes(bodyLength, BODYBYTENUM));
		return headBytes;
	}

}

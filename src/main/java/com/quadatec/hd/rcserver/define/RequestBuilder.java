/*
 * Base for request encoders: a subclass supplies the body bytes, and build prefixes them with a
 * PacketHeader holding this builder's message type and body length, counting a null body as 0.
 */
package com.quadatec.hd.rcserver.define;

import com.quadatec.hd.utils.ArraysUtil;

public abstract class RequestBuilder {
	private String msgType;
	private PacketHeader packetHeader;
    

	public RequestBuilder(String msgType) {
		this.msgType = msgType;
		packetHeader = new PacketHeader();
	}

	public abstract byte[] getBodyBytes(Object object);

    public byte[] build(Object object) {
    	byte[] bodyBytes = getBodyBytes(object);
    	int bodyLength = bodyBytes == null ? 0 : bodyBytes.length;
    	return ArraysUtil.concat(packetHeader.getBytes(msgType, bodyLength),
    			bodyBytes);
    }
}

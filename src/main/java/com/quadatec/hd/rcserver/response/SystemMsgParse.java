/*
 * Decodes a system message. Byte 0 is the operation code, byte 1 the state, bytes 2–17 a list ID
 * and bytes 18–37 a content ID, followed by a length-prefixed UTF-8 name, the positions and the
 * speed.
 */
package com.quadatec.hd.rcserver.response;

import com.quadatec.hd.rcserver.define.MessageType;
import com.quadatec.hd.rcserver.define.ResponseParse;
import com.quadatec.hd.rcserver.request.Content;
import com.quadatec.hd.utils.ArraysUtil;
import com.quadatec.mina.utils.StringUtil;

import java.io.UnsupportedEncodingException;

public class SystemMsgParse extends ResponseParse {

	public SystemMsgParse(MessageType msgType, byte[] buffer) {
		super(msgType, buffer);
	}

	@Override
	public SuperModel fillBody() {
		byte[] buffer = getBytes();
		
		SystemMsg systemMsg = new SystemMsg();
		Content content = new Content();
		systemMsg.msgType = msgType;
		systemMsg.operationCode = buffer[0];
		systemMsg.state = buffer[1];
		String listID = StringUtil.toHexString(ArraysUtil.subset(buffer, 2, 16));
		systemMsg.listID = listID;

		String conID = new String(ArraysUtil.subset(buffer, 18, 20));
		content.contentID = conID;
		
		// Byte 38 is the name length. Zero leaves the name unset.
		int len = ArraysUtil.toInt(buffer, 38, 1);
		if (len != 0) {
			try {
				String name = new String(buffer, 39, len, "utf-8");
				content.name = name;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		systemMsg.content = content;
		
		
		// Offsets after the name shift by len. With len 5 the positions are at 44 and 46 and the
		// speed is at 48.
		systemMsg.nptBegin = ArraysUtil.toInt(buffer, 39+len, 2);
		systemMsg.nptTotal = ArraysUtil.toInt(buffer, 41+len, 2);
		systemMsg.scale = buffer[43+len];
		return systemMsg;
	}

}

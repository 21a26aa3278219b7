/*
 * Decodes a single-content reply into a PlaySingle. Byte 0 is the operation code, bytes 1–20 the
 * content ID and byte 21 the name length, followed by the UTF-8 name and two two-byte positions.
 */
package com.quadatec.hd.rcserver.response;

import com.quadatec.hd.rcserver.define.MessageType;
import com.quadatec.hd.rcserver.define.ResponseParse;
import com.quadatec.hd.rcserver.request.Content;
import com.quadatec.hd.utils.ArraysUtil;

import java.io.UnsupportedEncodingException;

public class PlaySingleParse extends ResponseParse {

	public PlaySingleParse(MessageType msgType, byte[] buffer) {
		super(msgType, buffer);
	}

	@Override
	public SuperModel fillBody() {
		byte[] buffer = getBytes();
		PlaySingle playSingle = new PlaySingle();
		Content content = new Content();

		playSingle.msgType = msgType;
		playSingle.operationCode = buffer[0];

		String conID = new String(ArraysUtil.subset(buffer, 1, 20));
		content.contentID = conID;
		
		int len = ArraysUtil.toInt(buffer, 21, 1);
		if (len != 0) {
			try {
				// If decoding throws, the catch only prints a trace and leaves the name unset, and
				// parsing continues.
				String name = new String(buffer, 22, len, "utf-8");
				content.name = name;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		playSingle.content = content;
		
		
		// With len 0 the positions start right after the length byte, at bytes 22 and 24.
		playSingle.nptBegin = ArraysUtil.toInt(buffer, 22+len, 2);
		playSingle.nptTotal = ArraysUtil.toInt(buffer, 24+len, 2);
		return playSingle;
	}

}

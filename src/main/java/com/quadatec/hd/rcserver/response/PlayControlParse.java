/*
 * Decodes a play-control reply with a variable-length name in the middle. Every field after the
 * name is found by adding the name length to fixed offsets.
 */
package com.quadatec.hd.rcserver.response;

import com.quadatec.hd.rcserver.define.MessageType;
import com.quadatec.hd.rcserver.define.ResponseParse;
import com.quadatec.hd.rcserver.request.Content;
import com.quadatec.hd.utils.ArraysUtil;

import java.io.UnsupportedEncodingException;

public class PlayControlParse extends ResponseParse {

	public PlayControlParse(MessageType msgType, byte[] buffer) {
		super(msgType, buffer);
	}

	@Override
	public SuperModel fillBody() {
		byte[] buffer = getBytes();

		PlayControl playControl = new PlayControl();
		Content content = new Content();

		playControl.msgType = msgType;
		playControl.operationCode = buffer[0];
		playControl.playMode = buffer[1];
		playControl.loopMode = buffer[2];
		
		// Bytes 3–22 hold the content ID, decoded with the platform default charset.
		String contentID = new String(ArraysUtil.subset(buffer, 3, 20));
		content.contentID = contentID;
		
		// Byte 23 gives the name length, and zero leaves the name unset. With length 5 the name is
		// bytes 24–28, nptBegin starts at 29, nptTotal at 31 and scale at 33.
		int length = ArraysUtil.toInt(buffer, 23, 1);
		
		if (length != 0)
		{
			try {
				String name = new String(buffer, 24, length, "utf-8");
				content.name = name;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		playControl.content = content;
		
		playControl.nptBegin = ArraysUtil.toInt(buffer, 24 + length, 2);
		playControl.nptTotal = ArraysUtil.toInt(buffer, 24 + length + 2, 2);
		playControl.scale = buffer[24 + length + 4];
		return playControl;
	}

}

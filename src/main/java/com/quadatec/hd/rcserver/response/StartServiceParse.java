/*
 * Decodes a start-service reply. A fixed 30-byte header of status fields and a list ID is followed
 * by a counted run of content entries, each a 20-byte ID, a length byte and a UTF-8 name.
 */
package com.quadatec.hd.rcserver.response;

import com.quadatec.hd.rcserver.define.MessageType;
import com.quadatec.hd.rcserver.define.ResponseParse;
import com.quadatec.hd.rcserver.request.Content;
import com.quadatec.hd.utils.ArraysUtil;
import com.quadatec.mina.utils.StringUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class StartServiceParse extends ResponseParse {

	public StartServiceParse(MessageType msgType, byte[] buffer) {
		super(msgType, buffer);
	}

	@Override
	public SuperModel fillBody() {
		byte[] buffer = getBytes();
		StartService startService = new StartService();
		startService.contentList = new ArrayList<Content>();
		startService.msgType = msgType;
		startService.operationCode = buffer[0];
		startService.volume = buffer[1];
		startService.multiScreen = buffer[2];
		startService.state = buffer[3];

		startService.nptBegin = ArraysUtil.toInt(buffer, 4, 2);
		startService.nptTotal = ArraysUtil.toInt(buffer, 6, 2);
		startService.scale = buffer[8];

		// Bytes 9–24 are the 16-byte list ID, passed through StringUtil.toHexString.
		startService.listID = StringUtil.toHexString(ArraysUtil.subset(buffer, 9,16));

		startService.listType = buffer[25];// 列表播放
		startService.playMode = buffer[26];// 播放模式（顺序、随机、）
		startService.loopMode = buffer[27];// 播放方式 （列表、单曲、不循环）
		startService.playingIndex = buffer[28];// 播放索引（单、多媒体的索引）playingindex
		// The 0xFF mask keeps a count up to 255 positive. The single-byte fields above are not
		// masked.
		int number = buffer[29] & 0xFF;// 当前播放个数

		// 累计已读取的名称字节数，每项固定 21 字节加上名称长度
		int pos = 0;

		for (int i = 0; i < number; i++) {
			// The loop stops when entry i's ID and length byte would run past the buffer end.
			// Entries already read are kept.
			if (51 + 21 * i + pos > buffer.length) {
				break;
			}
			Content content = new Content();

			String contentID = new String(ArraysUtil.subset(buffer, 30 + 21
					* i + pos, 20));
			content.contentID = contentID;
			
			// Entry i starts at 30 + 21*i + pos. With a first name of 4 bytes, the second entry's
			// ID starts at 55.
			int len = buffer[50 + 21 * i + pos] & 0xFF;
			// An entry whose name is cut off is dropped, and the loop ends.
			if (51 + 21 * i + pos + len > buffer.length) {
				break;
			}
			String name = "";
			try {
				name = new String(buffer, 51 + 21 * i + pos, len, "utf-8");
				content.name = name;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			startService.contentList.add(content);
			pos += len;
		}
		return startService;
	}
}

/*
 * Serializes a PlayList into a request body in this order: the list id from hex, six single-byte
 * fields, nptBegin in two bytes and an entry count byte. Then, for each entry, it writes the id
 * bytes, a name length byte and the UTF-8 name. Every int field except nptBegin is cast to one
 * byte, so only its low eight bits are sent.
 */
package com.quadatec.hd.rcserver.request;

import com.quadatec.hd.rcserver.define.RequestBuilder;
import com.quadatec.hd.utils.ArraysUtil;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class PlayListBuilder extends RequestBuilder
{
	public PlayListBuilder(String messageType) 
	{
		super(messageType);
	}

	@Override
	public byte[] getBodyBytes(Object obj) 
	{
		byte[] bodyBytes = new byte[0];
		PlayList playList = (PlayList) obj;	
		List<Content> contentList = playList.contentList;
		// contentList has to be non-null. The count byte is read unsigned, so a list of up to 255
		// entries is sent whole; a longer one sends as many entries as the byte says.
		byte contentCount = (byte) contentList.size();
		bodyBytes = ArraysUtil.concat(bodyBytes, ArraysUtil.hexstring2bytes(playList.listID));
		bodyBytes = ArraysUtil.concat(bodyBytes, (byte) playList.listType);
		bodyBytes = ArraysUtil.concat(bodyBytes, (byte) playList.playMode);
		bodyBytes = ArraysUtil.concat(bodyBytes, (byte) playList.loopMode);
		bodyBytes = ArraysUtil.concat(bodyBytes, (byte) playList.playingIndex);
		bodyBytes = ArraysUtil.concat(bodyBytes, (byte) playList.validFieldFlag);
		bodyBytes = ArraysUtil.concat(bodyBytes, (byte) playList.bookmark);
		bodyBytes = ArraysUtil.concat(bodyBytes, ArraysUtil.int2bytes(playList.nptBegin,2));
		bodyBytes = ArraysUtil.concat(bodyBytes, contentCount);
		for (int i=0; i<(contentCount & 0xFF);i++) {
			Content content = contentList.get(i);
			// contentID is encoded with the platform default charset, while the name is always
			// encoded as UTF-8.
			bodyBytes = ArraysUtil.concat(bodyBytes, content.contentID.getBytes());
			try {
				// The length byte counts UTF-8 bytes, not characters: a three-character Chinese
				// name gives 9.
				bodyBytes = ArraysUtil.concat(bodyBytes, (byte) content.name.getBytes("utf-8").length);
				bodyBytes = ArraysUtil.concat(bodyBytes,content.name.getBytes("utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return bodyBytes;
	}
}

/*
 * Serializes a PlaySingle into a body: the content id bytes, a name length byte and the UTF-8
 * name, then the valid field flag and bookmark bytes, then nptBegin in two bytes.
 */
package com.quadatec.hd.rcserver.request;

import com.quadatec.hd.rcserver.define.RequestBuilder;
import com.quadatec.hd.utils.ArraysUtil;

import java.io.UnsupportedEncodingException;

public class PlaySingleBuilder extends RequestBuilder
{
	public PlaySingleBuilder(String messageType)
	{
		super(messageType);
	}

	@Override
	public byte[] getBodyBytes(Object obj)
	{
		PlaySingle playSingle = (PlaySingle) obj;
		byte[] bodyBytes = new byte[0];
		Content content = playSingle.content;
		byte bookmark = (byte) playSingle.bookmark;
		short nptBegin = (short) playSingle.nptBegin;

		bodyBytes = ArraysUtil.concat(bodyBytes, content.contentID.getBytes());
		// The length byte comes from content.nameLength as set by the caller, not from the encoded
		// name, so the caller has to keep the two in step.
		bodyBytes = ArraysUtil.concat(bodyBytes, (byte) content.nameLength);
		try {
			bodyBytes = ArraysUtil.concat(bodyBytes,
					content.name.getBytes("utf-8"));
		} catch (UnsupportedEncodingException e) {
			System.out.println("Zhaoq:error_解析内容名称编码格式utf-8不支持");
			e.printStackTrace();
		}				
		bodyBytes = ArraysUtil.concat(bodyBytes, (byte) playSingle.validFieldFlag);
		bodyBytes = ArraysUtil.concat(bodyBytes, bookmark);
		bodyBytes = ArraysUtil.concat(bodyBytes,
				ArraysUtil.int2bytes(nptBegin, 2));

		return bodyBytes;
	}
}

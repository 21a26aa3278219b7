/*
 * Builds a live TV request body whose only content is the channel id, left-padded with zeros to 20
 * characters.
 */
package com.quadatec.hd.rcserver.request;

import android.util.Log;

import com.quadatec.hd.rcserver.define.RequestBuilder;
import com.quadatec.hd.utils.ArraysUtil;

public class PlayTvLiveChannelBuilder extends RequestBuilder {

	public PlayTvLiveChannelBuilder(String messageType) {
		super(messageType);
	}

	@Override
	public byte[] getBodyBytes(Object object) {
		byte[] bodyBytes = new byte[0];
		PlayTvLiveChannel channel = (PlayTvLiveChannel) object;
		// A 3-character id gets 17 zeros, and an id of 20 or more characters gets none; the padded
		// id is written back into the request object.
		int padding=20-channel.channelId.length();
		for (int i=0;i<padding;i++){
			
			channel.channelId="0"+channel.channelId; //前20位补零
			
		}
		
		bodyBytes = ArraysUtil.concat(bodyBytes, channel.channelId.getBytes());
		 Log.i("sunhao","channelid--"+channel.channelId);
		return bodyBytes;
	}

}

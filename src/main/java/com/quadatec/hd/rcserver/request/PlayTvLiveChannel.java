/*
 * Holds the channel id for a live TV play request.
 */
package com.quadatec.hd.rcserver.request;

public class PlayTvLiveChannel {
	public String channelId;
}

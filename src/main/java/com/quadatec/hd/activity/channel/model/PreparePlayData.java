/*
 * Holds the data gathered before playback: an HLS play address, a price and the MediaAsset. Java
 * serialization also writes mediaAsset, so it succeeds only when that object is serializable or
 * null.
 */
package com.quadatec.hd.activity.channel.model;

import com.quadatec.hd.model.MediaAsset;

import java.io.Serializable;

public class PreparePlayData implements Serializable{
	private String playHls;
	private float price;
	private MediaAsset mediaAsset;
	public String getPlayHls() {
		return playHls;
	}
	public void setPlayHls(String playHls) {
		this.playHls = playHls;
	}
	public float getPrice() {
		return price;
	}
	public void setPrice(float price) {
		this.price = price;
	}
	public MediaAsset getMediaAsset() {
		return mediaAsset;
	}
	public void setMediaAsset(MediaAsset mediaAsset) {
		this.mediaAsset = mediaAsset;
	}
	
	
	
}

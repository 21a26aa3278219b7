/*
 * Stores the values passed on for playback outside the app: the hls string, the play type, an
 * asset id kept under the name assertId, a display name and an ExternalPlay.PlayDevices value.
 * Setters store what they are given and getters return it unchanged; nothing is validated or
 * derived.
 */
package com.quadatec.hd.activity.detail.model;

import com.quadatec.hd.activity.play.ExternalPlay;
import com.quadatec.hd.model.MediaAsset;

/**
 * 发送外部播放器需要用到的数据模型
 *
 */
public class PrepareData {
	private String hls;
	private MediaAsset.MediaType supportPlayType;
	private String assertId;
	private String name;
	private ExternalPlay.PlayDevices playDevices;

	public String getHls() {
		return hls;
	}

	public void setHls(String hls) {
		this.hls = hls;
	}

	public MediaAsset.MediaType getSupportPlayType() {
		return supportPlayType;
	}

	public void setSupportPlayType(MediaAsset.MediaType supportPlayType) {
		this.supportPlayType = supportPlayType;
	}

	public String getAssertId() {
		return assertId;
	}

	public void setAssertId(String assertId) {
		this.assertId = assertId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ExternalPlay.PlayDevices getPlayDevices() {
		return playDevices;
	}

	public void setPlayDevices(ExternalPlay.PlayDevices playDevices) {
		this.playDevices = playDevices;
	}
}

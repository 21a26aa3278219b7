/*
 * Plain mutable holder for one channel's display and playback fields. Each field is read and
 * written only through its getter and setter pair, with no checks, so any field stays null or zero
 * until it is set. The supported play type is stored as a MediaAsset.MediaType value.
 */
package com.quadatec.hd.activity.detail.model;

import com.quadatec.hd.model.MediaAsset;

public class PrepareChannel {
	private String title;
	private String poster;
	private float recommendRank;// 尊崇度
	private String descrip;
	private int volumes;
	private String assetId;
	private MediaAsset.MediaType supportPlayType;
	/**
	 * No unit is fixed here; the value is stored and returned exactly as given to the setter.
	 */
	private long runtime;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPoster() {
		return poster;
	}

	public void setPoster(String poster) {
		this.poster = poster;
	}

	public float getRecommendRank() {
		return recommendRank;
	}

	public void setRecommendRank(float recommendRank) {
		this.recommendRank = recommendRank;
	}

	public String getDescrip() {
		return descrip;
	}

	public void setDescrip(String descrip) {
		this.descrip = descrip;
	}

	public int getVolumes() {
		return volumes;
	}

	public void setVolumes(int volumes) {
		this.volumes = volumes;
	}

	public String getAssetId() {
		return assetId;
	}

	public void setAssetId(String assetId) {
		this.assetId = assetId;
	}

	public MediaAsset.MediaType getSupportPlayType() {
		return supportPlayType;
	}

	public void setSupportPlayType(MediaAsset.MediaType supportPlayType) {
		this.supportPlayType = supportPlayType;
	}

	public long getRuntime() {
		return runtime;
	}

	public void setRuntime(long runtime) {
		this.runtime = runtime;
	}
}

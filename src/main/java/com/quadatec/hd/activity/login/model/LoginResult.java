/*
 * Holds the login response as parsed by Gson, with plain getters and setters. JSON keys absent
 * from the response leave the int fields at 0 and the String fields null.
 */
package com.quadatec.hd.activity.login.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 用户登陆返回对象
 *
 */
public class LoginResult implements Serializable {

	@SerializedName("livechange")
	private int livechange;

	/**
	 * The annotation, not the field name, sets the JSON key read here, which is "seviceVersion".
	 * Renaming the field has no effect on parsing, but changing the annotation changes which key
	 * is read.
	 */
	@SerializedName("seviceVersion")
	private String serviceVersion;

	@SerializedName("state")
	private String state;

	@SerializedName("stbType")
	private String stbType;

	/**
	 * The key is "kVersion", while the accessors are named getkVersion and setkVersion.
	 */
	@SerializedName("kVersion")
	private int kVersion;

	public void setServiceVersion(String serviceVersion) {
		this.serviceVersion = serviceVersion;
	}

	public String getServiceVersion() {
		return serviceVersion;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getStbType() {
		return stbType;
	}

	public void setStbType(String stbType) {
		this.stbType = stbType;

	}

	public int getkVersion() {
		return kVersion;
	}

	public void setkVersion(int kVersion) {
		this.kVersion = kVersion;
	}

	public int getLivechange() {
		return livechange;
	}

	public void setLivechange(int livechange) {
		this.livechange = livechange;
	}

}

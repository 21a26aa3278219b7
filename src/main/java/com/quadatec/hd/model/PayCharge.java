/*
 * Holds a response decoded by Gson: a state code and message, a play address, an integer charge
 * status and the media capability flags, exposed through plain getters and setters. It is
 * Serializable, so an instance can be written out with Java serialization.
 */
package com.quadatec.hd.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 点播地址、价格、状态(是否计费）信息
 */
public class PayCharge implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName("stateCode")
    private String stateCode;
    @SerializedName("stateMsg")
    private String stateMsg;
    /**
     * 点播地址
     */
    @SerializedName("hls")
    private String hls;
    /**
     * 计费状态
     */
    @SerializedName("status")
    private int status;

    /**
     * These are the same MediaAsset.MediaType flags that AuthCharge carries.
     */
    @SerializedName("videoTypes")
    private MediaAsset.MediaType videoTypes;

    public String getStateCode() {
        return stateCode;
    }

    public void setStateCode(String stateCode) {
        this.stateCode = stateCode;
    }

    public String getStateMsg() {
        return stateMsg;
    }

    public void setStateMsg(String stateMsg) {
        this.stateMsg = stateMsg;
    }

    public String getHls() {
        return hls;
    }

    public void setHls(String hls) {
        this.hls = hls;
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public MediaAsset.MediaType getVideoTypes() {
        return videoTypes;
    }

    public void setVideoTypes(MediaAsset.MediaType videoTypes) {
        this.videoTypes = videoTypes;
    }


}

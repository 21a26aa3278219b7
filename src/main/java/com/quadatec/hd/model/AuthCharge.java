/*
 * Holds a response that Gson decodes from a JSON object, mapping the stateCode, stateMsg, hls,
 * price and videoTypes keys to fields with plain accessors. It is Serializable, so an instance can
 * be written out whole with Java serialization.
 */
package com.quadatec.hd.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AuthCharge implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName("stateCode")
    private String stateCode;
    @SerializedName("stateMsg")
    private String stateMsg;
    @SerializedName("hls")
    private String hls;
    /**
     * The price stays the raw integer from JSON, with no division by ten, unlike Charge.getPrice.
     */
    @SerializedName("price")
    private int price;
    /**
     * Reuses the capability flags type nested in MediaAsset.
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

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public MediaAsset.MediaType getVideoTypes() {
        return videoTypes;
    }

    public void setVideoTypes(MediaAsset.MediaType videoTypes) {
        this.videoTypes = videoTypes;
    }


}

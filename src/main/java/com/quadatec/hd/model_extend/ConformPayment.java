/*
 * Gson model of an order-completion reply: the JSON key "status" fills state and "hls" fills hls,
 * each with a plain getter and setter.
 */
package com.quadatec.hd.model_extend;

import com.google.gson.annotations.SerializedName;

/**
 * ConformPayment
 */
public class ConformPayment {
    /**
     * 完成订购状态
     */
    @SerializedName("status")
    private int state;

    /**
     * HLS地址
     */
    @SerializedName("hls")
    private String hls;

    /**
     * HLS地址
     */
    public String getHls() {
        return hls;
    }

    public void setHls(String hls) {
        this.hls = hls;
    }

    /**
     * 完成订购状态
     */
    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}

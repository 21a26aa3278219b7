/*
 * Holds a play address, a charge status and a price decoded by Gson, exposed read-only with the
 * status turned into a boolean and the price scaled down by ten.
 */
package com.quadatec.hd.model;

import com.google.gson.annotations.SerializedName;

/**
 * 点播地址、价格、状态(是否计费）信息
 *
 */
public class Charge {
    /**
     * 点播地址
     */
    @SerializedName("hls")
    private String playAddress;
    /**
     * 状态
     */
    @SerializedName("status")
    private int status;

    /**
     * 价格
     */
    @SerializedName("price")
    private int price;

    public String getPlayAddress() {
        return playAddress;
    }

    /**
     * Any nonzero status, such as 1 or -1, yields true; only 0 yields false.
     */
    public boolean getStatus() {
        boolean statusVal;
        if (status == 0) {
            statusVal = false;
        } else {
            statusVal = true;
        }
        return statusVal;
    }

    /**
     * The integer is turned into text and parsed as a float before the division, so 25 becomes 2.5
     * instead of the integer result 2.
     */
    public float getPrice() {
        return Float.parseFloat(String.valueOf(price)) / 10;
    }

    public String toString() {
        String contentInfo = new String();
        contentInfo = "Offering数据:" + "\n"
                + "hls:" + playAddress + ";\n"
                + "status:" + status + ";\n"
                + "price:" + price + ";\n";

        return contentInfo;
    }
}

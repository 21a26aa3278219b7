/*
 * Extends MediaAsset with up and down counts from the JSON, each readable as an int or as decimal
 * text.
 */
package com.quadatec.hd.model;

import com.google.gson.annotations.SerializedName;

public class FilmAsset extends MediaAsset {
    @SerializedName("up")
    private int up;
    @SerializedName("down")
    private int down;

    public int getUpVal() {
        return up;
    }

    public String getUpValForString() {
        return String.valueOf(up);
    }

    public int getDownVal() {
        return down;
    }

    public String getDownValForString() {
        return String.valueOf(down);
    }

    /**
     * Lists only the two counts, not the inherited media fields.
     */
    public String toString() {
        String contentInfo = new String();
        contentInfo = "FilmAsset数据:" + "\n"
                + "up:" + up + ";\n"
                + "down:" + down + ";\n";
        return contentInfo;
    }
}

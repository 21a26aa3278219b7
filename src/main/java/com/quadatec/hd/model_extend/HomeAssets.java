/*
 * Gson model of one named group of media assets, the "assets" array filling mediaAssetList, which
 * Gson leaves null when that key is absent.
 */
package com.quadatec.hd.model_extend;

import com.google.gson.annotations.SerializedName;
import com.quadatec.hd.model.MediaAsset;

import java.util.List;

/**
 * HomeAssets
 */
public class HomeAssets {
    @SerializedName("name")
    private String name;

    @SerializedName("assets")
    private List<MediaAsset> mediaAssetList;

    /**
     * Prints only the name; the asset list is left out.
     */
    @Override
    public String toString() {
        return "HomeAssets数据:\n" +
                "name:" + name + ";\n";
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @return the mediaAssetList
     */
    public List<MediaAsset> getMediaAssetList() {
        return mediaAssetList;
    }
}

/*
 * Gson model of a page of listed assets: "totalNum" fills the total count and "assets" the
 * MediaAsset entries received.
 */
package com.quadatec.hd.model_extend;

import com.google.gson.annotations.SerializedName;
import com.quadatec.hd.model.MediaAsset;

import java.util.List;

/**
 * ListAssets
 */
public class ListAssets {

    @SerializedName("totalNum")
    private int totalNum;

    @SerializedName("assets")
    private List<MediaAsset> mediaAssetList;
    
    /**
     * @return the mediaAssetList
     */
    public List<? extends MediaAsset> getMediaAssetList() {
        // The wildcard type lets callers read entries as MediaAsset but not add to the list
        // through this reference.
        return mediaAssetList;
    }
    
    public int getTotalNum() {
        return totalNum;
    }
}

/*
 * Holds one collected asset as parsed by Gson, with JSON keys mapped to fields by the
 * SerializedName annotations, notably "title" onto name. Asset id and name have getters but no
 * setters, so they are filled only during parsing, while poster, info and recommendRank can be
 * changed afterwards.
 */
package com.quadatec.hd.model_extend;

import com.google.gson.annotations.SerializedName;

/**
 * CollectAsset
 */
public class CollectAsset {
    /** 媒资id **/
    /** Asset ID **/
    @SerializedName("assetId")
    private String assetId;
    /** 媒资名称 **/
    /** Asset name **/
    @SerializedName("title")
    private String name;
    /** 媒体海报地址 **/
    /** Asset poster address **/
    @SerializedName("poster")
    private String poster;
    
    @SerializedName("info")
    private String info;
    
    @SerializedName("recommendRank")
    private String recommendRank;

    /**
     * Includes only the id and name, so poster, info and recommendRank do not appear in logged
     * output.
     */
    @Override
    public String toString() {
        return "CollectAsset{" +
                "assetId='" + assetId + '\'' +
                ", name='" + name + '\'' +
                '}';
    }

    /**
     * @return the assetId
     */
    public String getAssetId() {
        return assetId;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @return the poster
     */
    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    /**
     * @return the info
     */
    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    /**
     * @return the recommendRank
     */
    public String getRecommendRank() {
        return recommendRank;
    }

    public void setRecommendRank(String recommendRank) {
        this.recommendRank = recommendRank;
    }
}

/*
 * Gson model of the controls shown for playing an asset: its title and id, integer flags for
 * recommend, comment and collect, a type, and the episodes as TvAsset.Episode entries. Every field
 * has a plain getter and setter, so the object can be filled by parsing or built by hand.
 */
package com.quadatec.hd.model_extend;

import com.google.gson.annotations.SerializedName;
import com.quadatec.hd.model.TvAsset;

import java.util.List;

/**
 * PlayControlAsset
 */
public class PlayControlAsset {

    /**媒体名称**/
    @SerializedName("title")
    private String name;

    /**媒体id**/
    @SerializedName("assetId")
    private String assetId;

    /**类型**/
    private int type;

    /**是否推荐**/
    @SerializedName("isRecommend")
    private int isRecommend;

    /**
     * Only the annotation value ties this field to the JSON, so the key "isComent" must keep
     * exactly this spelling for the flag to be filled.
     */
    @SerializedName("isComent")
    private int isComent;
    
    @SerializedName("collectable")
    private int collectable;

    /**剧集列表**/
    @SerializedName("episode")
    private List<TvAsset.Episode> episode;

    public int getIsComent() {
        return isComent;
    }

    public void setIsComent(int isComent) {
        this.isComent = isComent;
    }

    public int getCollectable() {
        return collectable;
    }

    public void setCollectable(int collectable) {
        this.collectable = collectable;
    }

    /**
     * Leaves out type, the comment and collect flags and the episode list.
     */
    @Override
    public String toString() {
        return "PlayControlAsset数据:\n" +
                "name:" + name + ";\n" +
                "assetId:" + assetId + ";\n" +
                "isRecommend:" + isRecommend + ";\n";
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAssetId() {
        return assetId;
    }

    public void setAssetId(String assetId) {
        this.assetId = assetId;
    }

    public List<TvAsset.Episode> getEpisode() {
        return episode;
    }

    public void setEpisode(List<TvAsset.Episode> episode) {
        this.episode = episode;
    }

    public int getIsRecommend() {
        return isRecommend;
    }

    public void setIsRecommend(int isRecommend) {
        this.isRecommend = isRecommend;
    }

    /**
     * Unlike the other fields, type carries no SerializedName, so its JSON key comes from Gson's
     * field naming policy rather than an annotation.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}

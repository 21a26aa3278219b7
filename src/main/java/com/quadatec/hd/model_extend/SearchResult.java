/*
 * Gson model of a search reply with an integer validity flag, the total result count and the
 * returned SearchAsset entries.
 */
package com.quadatec.hd.model_extend;

import com.google.gson.annotations.SerializedName;
import com.quadatec.hd.model.SearchAsset;

import java.io.Serializable;
import java.util.List;

/**
 * SearchResult
 */
public class SearchResult implements Serializable {
    @SerializedName("success")
    private int success;//0：请求不合法 1：请求合法；

    @SerializedName("totalNum")
    private int totalNum;//搜索结果总数量

    @SerializedName("assets")
    private List<SearchAsset> resultList;


    /**
     * Any nonzero value counts as success and only 0 as failure.
     */
    public boolean isSuccess() {
        return success == 0 ? false : true;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public List<SearchAsset> getAllResultAsset() {
        return resultList;
    }
}

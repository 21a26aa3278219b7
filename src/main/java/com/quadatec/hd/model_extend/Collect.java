/*
 * Mutable holder for one favourite live channel, with getters and setters for id, title and logo
 * path. Unlike ChannelItem, it stores the display name as title.
 */
package com.quadatec.hd.model_extend;

/**
 * Collect 收藏的直播频道
 */
public class Collect {
    /** 频道id **/
    private String channelId;
    /** 频道名称 **/
    private String title;
    /** 频道台标地址 **/
    private String poster;

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }
}

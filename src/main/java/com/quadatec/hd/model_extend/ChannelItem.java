/*
 * Read-only holder for one channel entry: its id, display name and logo path, with getters and no
 * setters.
 */
package com.quadatec.hd.model_extend;

/**
 * ChannelItem 频道
 */
public class ChannelItem {
    /** 频道id **/
    private String channelId;
    /** 频道名称 **/
    private String name;
    /** 频道台标地址（相对 pub_img_url） **/
    private String poster;

    public String getChannelId() {
        return channelId;
    }

    public String getName() {
        return name;
    }

    public String getPoster() {
        return poster;
    }
}

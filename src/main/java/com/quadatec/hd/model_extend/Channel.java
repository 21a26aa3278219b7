/*
 * Holds one channel category, a type name and its ChannelItem list, exposed only through getters.
 */
package com.quadatec.hd.model_extend;

import java.util.List;

/**
 * Channel 一类频道（如 央视、卫视），含该类的频道列表
 */
public class Channel {
    /** 频道类型名称 **/
    private String type;
    /** 频道列表 **/
    private List<ChannelItem> listchannel;

    public String getType() {
        return type;
    }

    public List<ChannelItem> getListchannel() {
        return listchannel;
    }
}

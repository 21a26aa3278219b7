/*
 * Holds one channel's schedule for a day: the id of the programme on air now and the list of
 * ProgramItem entries.
 */
package com.quadatec.hd.model_extend;

import java.util.List;

/**
 * Program 一个频道一天的节目单
 */
public class Program {
    /** 当前正在播出的节目的媒资id **/
    private String curAsset;
    /** 节目列表 **/
    private List<ProgramItem> programs;

    public String getCurAsset() {
        return curAsset;
    }

    public List<ProgramItem> getPrograms() {
        return programs;
    }
}

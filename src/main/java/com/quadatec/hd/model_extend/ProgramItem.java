/*
 * Holds one schedule entry with getters only. startTime plus runTime gives the end of the
 * programme in the same epoch seconds.
 */
package com.quadatec.hd.model_extend;

/**
 * ProgramItem 节目
 */
public class ProgramItem {
    /** 节目媒资id **/
    private String assetId;
    /** 节目名称 **/
    private String title;
    /** 开始时间（秒，UTC纪元） **/
    private long startTime;
    /** 时长（秒） **/
    private long runTime;

    public String getAssetId() {
        return assetId;
    }

    public String getTitle() {
        return title;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getRunTime() {
        return runTime;
    }
}

/*
 * Gson model of one play-history entry: the asset watched, the next asset and its title, progress
 * as watched time and total time, and the current and total episode numbers. The formatting
 * methods treat both time fields as seconds. getRecordTimeForString builds a watched phrase from
 * string resources and so needs a Context, while getTotalTimeForString returns a clock-style text
 * without one.
 */
package com.quadatec.hd.model_extend;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.quadatec.hd.activity.R;

/**
 * Record Asset
 */
public class RecordAsset {
    /** 媒资ID **/
    @SerializedName("assetId")
    private String assetId;

    /** 下一媒资ID **/
    @SerializedName("nextAsset")
    private String nextAssetId;

    /** 媒资名称 **/
    @SerializedName("title")
    private String name;

    /** 媒体海报地址 **/
    @SerializedName("poster")
    private String poster;

    /** 媒体描述信息 **/
    @SerializedName("info")
    private String info;

    /**
     * Has no SerializedName, unlike its neighbours, so its JSON key depends on Gson's field naming
     * policy.
     */
    private String recommendRank;

    /**播放时间点**/
    @SerializedName("time")
    private int timeAlreadyPlay;
    
    /**总时长**/
    @SerializedName("totalTime")
    private int totalTime;
    
    /**volume**/
    @SerializedName("volume")
    private int volume;
    
    /**totalVolume**/
    @SerializedName("totalVolume")
    private int totalVolume;
    
    /**
     * The key "netxtTitle" must match the JSON spelling exactly for the next title to be filled.
     */
    @SerializedName("netxtTitle")
    private String netxtTitle;
    
    /**终端类型**/
    @SerializedName("clientType")
    private int terminalType;

    public int getTimeAlreadyPlay() {
        return timeAlreadyPlay;
    }

    public String getNetxtTitle() {
        return netxtTitle;
    }

    @Override
    public String toString() {
        return "RecordAsset{" +
                "assetId='" + assetId + '\'' +
                ", nextAssetId='" + nextAssetId + '\'' +
                ", name='" + name + '\'' +
                ", timeAlreadyPlay=" + timeAlreadyPlay +
                ", totalTime=" + totalTime +
                ", volume=" + volume +
                ", totalVolume=" + totalVolume +
                ", terminalType=" + terminalType +
                '}';
    }

    /**
     * @return the assetId
     */
    public String getAssetId() {
        return assetId;
    }

    /**
     * @return the nextAssetId
     */
    public String getNextAssetId() {
        return nextAssetId;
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
    
    /**
     * 用于记录已看时间.
     */
    public long getRecordTime() {
        // Widens the int seconds to long; the value is the same as getTimeAlreadyPlay.
        return timeAlreadyPlay;
    }
    
    /** Watched time as text: hours and minutes, or a fixed text below one minute or when zero. */
    public String getRecordTimeForString(Context context){
        String timeString;
        // Zero seconds yields the fixed watched text rather than a duration.
        if(timeAlreadyPlay!=0){
            // Between 1 and 59 seconds a fixed below-one-minute text is used instead of a
            // zero-minute duration.
            if(timeAlreadyPlay<60){
                timeString = context.getResources().getString(R.string.below_one);
            }else{
                int second = timeAlreadyPlay%60;
                // Example: 3725 seconds gives hour 1 and minute 2 (3725 % 3600 = 125, 125 / 60 =
                // 2); the 5 leftover seconds do not appear in the text.
                int minute = timeAlreadyPlay%3600/60;
                int hour = timeAlreadyPlay/3600;
                timeString = context.getResources().getString(R.string.hava_watch);    
                // Each unit is appended only when nonzero, so 3600 yields the hour part alone and
                // 600 the minute part alone, both after the hava_watch prefix.
                if(hour>0){
                    timeString = timeString+hour+context.getResources().getString(R.string.hour);
                }
                if(minute>0){
                    timeString = timeString+minute+context.getResources().getString(R.string.minute);
                }
            }
        }else{
            timeString = context.getResources().getString(R.string.watched);
        }
        return timeString;
    }

    /**
     * 总时长.
     */
    public long getTotalTime() {
        return totalTime;
    }
    
    /**
     * Formats totalTime seconds as mm:ss, or hh:mm:ss from one hour up, each field zero-padded to
     * two digits; zero gives an empty string.
     */
    public String getTotalTimeForString(){
        String timeString = "";
        if(totalTime!=0){
            int second = totalTime%60;
            int minute,hour;
            hour = totalTime/3600;
            // Minutes within the hour: 3725 gives 62 total minutes minus 60, so 2, and the whole
            // result is 01:02:05; 125 seconds gives 02:05.
            minute = totalTime/60-hour*60;
            if(hour==0){
                timeString = String.format("%02d:%02d", minute, second);
            }else{
                timeString = String.format("%02d:%02d:%02d", hour, minute, second);
            }
        }
        return timeString;
    }

    /**
     * 当前集数.
     */
    public int getVolume() {
        return volume;
    }

    /**
     * 总集数.
     */
    public int getTotalVolume() {
        return totalVolume;
    }

    public int getTerminalType() {
        return terminalType;
    }

}

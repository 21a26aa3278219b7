/*
 * Serializable holder for an asset's title, poster, description, volume count, id and running
 * time. Gson fills it through the @SerializedName keys, and the setters allow filling it by hand.
 * Besides plain getters it derives two display strings, the id as text and the running time as a
 * clock string. toString prints all six fields on separate lines.
 */
package com.quadatec.hd.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Common fields for assets that Gson parses from JSON. The JSON key for name is "title", which is
 * read back through getName.
 */
public class AbstractAsset implements Serializable {
    /**
     * Changing this value stops previously Java-serialized instances from deserializing.
     */
    private static final long serialVersionUID = -292326281588436643L;
    @SerializedName("title")
    private String name;
    @SerializedName("poster")
    private String poster;
    @SerializedName("descrip")
    private String descrip;
    @SerializedName("volumes")
    private int volumes;
    @SerializedName("assetId")
    private String assetId;
    @SerializedName("runtime")
    private long runTime;


    public void setName(String name) {
        this.name = name;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public void setDescrip(String descrip) {
        this.descrip = descrip;
    }

    public void setVolumes(int volumes) {
        this.volumes = volumes;
    }

    public void setAssetId(String assetId) {
        this.assetId = assetId;
    }

    public void setRunTime(long runTime) {
        this.runTime = runTime;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the stored poster value unchanged; no base address is added here.
     */
    public String getPosterUrl() {
        return poster;
    }

    public String getDescrip() {
        return descrip;
    }

    public int getVolumes() {
        return volumes;
    }

    public String getId() {
        return assetId;
    }

    /**
     * A null assetId yields the text "null", not null.
     */
    public String getIdForString() {
        return String.valueOf(getId());
    }

    /**
     * runtime is taken as seconds. Zero returns an empty string, under an hour prints mm:ss, and
     * an hour or more prints HH:mm:ss. For example, 3725 gives "01:02:05" and 125 gives "02:05".
     * Hours above 99 print with more digits.
     */
    public String getRunTimeForString() {
        String time = "";
        if (this.runTime != 0) {
            int hour;
            int minute;
            int second;
            // Seconds within the minute: 3725 % 60 = 5.
            second = (int) (this.runTime % 60);
            // Whole hours, truncated: 3725 / 3600 = 1.
            hour = (int) (this.runTime / 3600);
            // Minutes left after whole hours: 3725 / 60 = 62, minus 60 = 2.
            minute = (int) (this.runTime / 60 - hour * 60);
            // Only the hour decides the format, so 3599 gives "59:59" while 3600 gives "01:00:00".
            if (hour == 0) {
                time = String.format("%02d:%02d", minute, second);
            } else {
                time = String.format("%02d:%02d:%02d", hour, minute, second);
            }
        }

        return time;
    }

    public long getRuntime() {
        return this.runTime;
    }

    public String toString() {
        String contentInfo = new String();
        // Each field is printed with its raw value, so a null field appears as the text null.
        contentInfo = "Asset数据:" + "\n"
                + "name:" + name + ";\n"
                + "poster:" + poster + ";\n"
                + "descrip:" + descrip + ";\n"
                + "volumes:" + volumes + ";\n"
                + "assetId:" + assetId + ";\n"
                + "runtime:" + runTime + ";\n";
        return contentInfo;
    }
}

/*
 * Extends MediaAsset for series: an episode total, up and down counts, and a list of Episode
 * entries, all read from JSON by Gson. Each Episode keeps its own id, name, index, runtime and
 * capability flags, and formats its runtime as clock text for display.
 */
package com.quadatec.hd.model;

import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;

public class TvAsset extends MediaAsset {
    /**
     * Read from "totalEpisodes" and returned unchanged; nothing checks it against the size of
     * episodeList.
     */
    @SerializedName("totalEpisodes")
    private int totalVolume;
    @SerializedName("up")
    private int up;
    @SerializedName("down")
    private int down;

    /**
     * Stays null when the JSON has no "episode" array, and getEpisodeList returns that null as is.
     */
    @SerializedName("episode")
    private List<Episode> episodeList;


    public int getUpVal() {
        return up;
    }

    public String getUpValForString() {
        return String.valueOf(up);
    }

    public int getDownVal() {
        return down;
    }

    public String getDownValForString() {
        return String.valueOf(down);
    }

    public int getTotalVolume() {
        return totalVolume;
    }

    public List<Episode> getEpisodeList() {
        return this.episodeList;
    }

    public void setEpisodeList(List<Episode> episodes) {
        this.episodeList = episodes;
    }

    /**
     * Prints only up and down, under the same heading text that FilmAsset uses.
     */
    public String toString() {
        String contentInfo = new String();
        contentInfo = "FilmAsset数据:" + "\n"
                + "up:" + up + ";\n"
                + "down:" + down + ";\n";
        return contentInfo;
    }

    /**
     * Inner class with one instance per element of the "episode" array.
     */
    public class Episode {
        @SerializedName("assetId")
        private String assetId = "3372";

        @SerializedName("videoTypes")
        private MediaAsset.MediaType mediaType;

        public String getAssetId() {
            return assetId;
        }

        public void setAssetId(String assetId) {
            this.assetId = assetId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        @SerializedName("name")
        private String name;
        @SerializedName("episodeIndex")
        private int episodeIndex;
        /**
         * getRunTime and getRunTimeForLong both return this raw value.
         */
        @SerializedName("runTime")
        private long runTime;

        public int getEpisodeIndex() {
            return episodeIndex;
        }

        public void setEpisodeIndex(int episodeIndex) {
            this.episodeIndex = episodeIndex;
        }

        public MediaType getMediaType() {
            return mediaType;
        }

        public long getRunTimeForLong() {
            return runTime;
        }

        /**
         * Zero gives an empty string. Otherwise the runtime, in seconds like the asset's, is
         * printed as HH:mm:ss in GMT, so the device's time zone does not shift the hours.
         */
        public String getRunTimeForString() {
            String time = "";
            if (this.runTime != 0) {
                SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
                formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
                // The seconds become milliseconds since the epoch, so 3725 gives 3725000 and
                // prints as 01:02:05. HH is the hour of the day, so 90000 seconds, one day and one
                // hour, prints as 01:00:00.
                time = formatter.format(this.runTime * 1000);
            }

            return time;
        }

        public long getRunTime() {
            return runTime;
        }

        public void setRunTime(long runTime) {
            this.runTime = runTime;
        }

        public void setMediaType(MediaType mediaType) {
            this.mediaType = mediaType;
        }

        /**
         * This text leaves out episodeIndex and the media flags.
         */
        public String toString() {
            String contentInfo = new String();
            contentInfo = "Episode数据:" + "\n"
                    + "assetId:" + assetId + ";\n"
                    + "name:" + name + ";\n"
                    + "runTime:" + runTime + ";\n";

            return contentInfo;
        }
    }
}

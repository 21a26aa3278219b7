/*
 * Gson- and Java-serializable record of which video variants an asset offers, keyed by "assetId"
 * plus a nested "videoTypes" object. The nested MediaType holds four integer flags read from the
 * has* keys, each with a plain getter and setter, and an isSupport method per flag that turns it
 * into a boolean.
 */
package com.quadatec.hd.model_extend;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MediaTypeId implements Serializable {

    @SerializedName("assetId")
    private String assetid;

    @SerializedName("videoTypes")
    private MediaType mediaType;

    public String getAssetid() {
        return assetid;
    }

    public void setAssetid(String assetid) {
        this.assetid = assetid;
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    public void setMediaType(MediaType mediaType) {
        this.mediaType = mediaType;
    }

    /**
     * Non-static, so each MediaType belongs to an enclosing MediaTypeId, and serializing it also
     * writes that outer object, which therefore has to be Serializable as well.
     */
    public class MediaType implements Serializable {
        @SerializedName("hasHD")
        private int HD;

        @SerializedName("hasSD")
        private int SD;

        @SerializedName("hasPhone")
        private int phone;

        @SerializedName("hasPad")
        private int pad;

        public void setHD(int HD) {
            this.HD = HD;
        }

        public void setSD(int SD) {
            this.SD = SD;
        }

        public void setPhone(int phone) {
            this.phone = phone;
        }

        public void setPad(int pad) {
            this.pad = pad;
        }

        public int getPad() {
            return pad;
        }

        public int getHD() {
            return HD;
        }

        public int getSD() {
            return SD;
        }

        public int getPhone() {
            return phone;
        }

        /**
         * Any nonzero flag counts as support, so 1, 2 or -1 all give true and only 0 gives false;
         * the three methods below follow the same rule.
         */
        public boolean isSupportHD() {
            return HD == 0 ? false : true;
        }

        public boolean isSupportSD() {
            return SD == 0 ? false : true;
        }

        public boolean isSupportPhone() {
            return phone == 0 ? false : true;
        }

        public boolean isSupportPad() {
            return pad == 0 ? false : true;
        }
    }
}

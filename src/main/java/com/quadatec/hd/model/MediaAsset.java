/*
 * Adds description text, a grade, a template number and device capability flags to AbstractAsset,
 * all filled by Gson from named JSON keys. The grade is stored as received and scaled down by ten
 * when read, while MediaType turns its integer flags into yes/no queries. The same MediaType type
 * is reused by the charge and episode models.
 */
package com.quadatec.hd.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MediaAsset extends AbstractAsset {
    @SerializedName("info")
    private String info;
    @SerializedName("recommendRank")
    private float grade;
    @SerializedName("template")
    private int template;
    @SerializedName("videoTypes")
    private MediaType mediaType;

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setGrade(float grade) {
        this.grade = grade;
    }

    public void setTemplate(int template) {
        this.template = template;
    }

    public void setMediaType(MediaAsset.MediaType mediaType) {
        this.mediaType = mediaType;
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    /**
     * The text round trip leaves the float unchanged, so a stored 85.0 comes back as 8.5;
     * getGrade_original returns the unscaled value.
     */
    public float getGrade() {
        return Float.parseFloat(String.valueOf(grade)) / 10;
    }

    public float getGrade_original() {
        return this.grade;
    }

    /**
     * For a stored grade of 85 this returns "8.5".
     */
    public String getGradeForString() {
        return String.valueOf(getGrade());
    }

    public int getTemplate() {
        return template;
    }

    /**
     * Each flag holds an integer from hasSD, hasHD, hasPad or hasPhone; the isSupport methods
     * treat 0 as unsupported and any other value as supported.
     */
    public class MediaType implements Serializable {
        @SerializedName("hasSD")
        private int SD;
        @SerializedName("hasHD")
        private int HD;

        @SerializedName("hasPad")
        private int pad;
        @SerializedName("hasPhone")
        private int phone;

        public void setHD(int hasHD) {
            this.HD = hasHD;
        }

        public void setSD(int hasSD) {
            this.SD = hasSD;
        }

        public void setPhone(int hasPhone) {
            this.phone = hasPhone;
        }

        public void setPad(int hasPad) {
            this.pad = hasPad;
        }

        public int getPad() {
            return this.pad;
        }

        public int getHD() {
            return this.HD;
        }

        public int getSD() {
            return this.SD;
        }

        public int getPhone() {
            return this.phone;
        }

        public boolean isSupportHD() {
            return this.HD == 0 ? false : true;
        }

        public boolean isSupportSD() {
            return this.SD == 0 ? false : true;
        }

        public boolean isSupportPhone() {
            return this.phone == 0 ? false : true;
        }

        public boolean isSupportPad() {
            return this.pad == 0 ? false : true;
        }

    }
}

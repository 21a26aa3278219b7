/*
 * A MediaAsset that also carries a list of class id strings.
 */
package com.quadatec.hd.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchAsset extends MediaAsset {
    @SerializedName("classId")
    private List<String> classId;

    public List<String> getClassId() {
        return classId;
    }

    public String getClassIdForString() {
        // A null list gives "null", otherwise text such as "[a, b]".
        return String.valueOf(classId);
    }

    public String getClassName() {
        return null;
    }
}

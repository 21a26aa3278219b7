/*
 * Describes one class entry decoded by Gson: a name, two images, an id and a list of category
 * groups, each carrying a list of maps. getCategoryList walks those groups through the index-based
 * helpers getCategorySize, getCategoryName and getCategoryValues and rebuilds them as Category
 * objects for callers.
 */
package com.quadatec.hd.model;

import com.google.gson.annotations.SerializedName;
import com.quadatec.hd.model_extend.Category;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ClassInfo implements Serializable {
    @SerializedName("name")
    private String name;
    @SerializedName("image")
    private String image;
    /**
     * This field has no SerializedName, so Gson matches it by the field name itself; setClassId
     * can also fill it after decoding.
     */
    private String classId;


    @SerializedName("imageSelected")
    private String imageSelected;

    public void setImageSelected(String imageSelected) {
        this.imageSelected = imageSelected;
    }

    public String getImageSelected() {
        return imageSelected;
    }

    @SerializedName("types")
    private List<CategoryContent> categoryContents;

    public List<CategoryContent> getCategoryContents() {
        return categoryContents;
    }

    public void setCategoryContents(List<CategoryContent> categoryContents) {
        this.categoryContents = categoryContents;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * One group from the "types" array: its label and a list of maps, of which getCategoryList
     * reads only the first entry of each.
     */
    public class CategoryContent implements Serializable {
        private String category;
        private List<Map> values;

        public String getCategory() {
            return category;
        }

        public List<Map> getValues() {
            return values;
        }
    }

    public String toString() {
        String contentInfo = new String();
        contentInfo = "PlayControlAsset数据:" + "\n"
                + "name:" + name + ";\n"
                + "classId:" + classId + ";\n";
        return contentInfo;
    }

    public int getCategorySize() {
        return categoryContents == null ? 0 : categoryContents.size();
    }

    /**
     * Returns null when the list is absent; a pos outside 0 to size minus one makes List.get
     * throw.
     */
    public String getCategoryName(int pos) {

        return categoryContents == null ? null : categoryContents.get(pos).category;
    }

    public List<Map> getCategoryValues(int pos) {
        return categoryContents == null ? null : categoryContents.get(pos).values;
    }

    /**
     * Groups whose values are null or empty are skipped, so the result can be shorter than
     * getCategorySize.
     */
    public List<Category> getCategoryList() {
        List<Category> categories = new ArrayList<Category>();
        int size = getCategorySize();
        for (int i = 0; i < size; i++) {
            Category model = new Category(getCategoryName(i));
            List<Map> values = getCategoryValues(i);
            if (values != null && values.size() > 0) {
                for (Map map : values) {
                    // Every map must hold at least one entry, because next() is called without
                    // checking hasNext(); entries after the first are ignored.
                    Iterator localIterator = map.entrySet().iterator();
                    Map.Entry element = (Map.Entry) localIterator.next();
                    // The entry's value goes into keyList and its key into valueList, so for the
                    // map {"a": "b"} keyList gets "b" and valueList gets "a".
                    model.keyList.add((String)element.getValue());
                    model.valueList.add((String)element.getKey());
                }
                categories.add(model);
            }
        }

        return categories;
    }

    public String getName() {
        return name;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }
}

package com.quadatec.hd.model_extend;

import java.util.ArrayList;
import java.util.List;

/**
 * Category
 */
public class Category {
    /**category name**/
    public String name;

    /** The list of key. **/
    public List<String> keyList;

    /** The list of value. **/
    public List<String> valueList;

    /**
     * Both lists start empty and grow in step through add(), so position i in keyList pairs with
     * position i in valueList.
     */
    public Category(String name) {
        this.name  = name;
        keyList = new ArrayList<String>();
        valueList = new ArrayList<String>();
    }

    /** Add key and value. **/
    public void add(String key, String value) {
        keyList.add(key);
        valueList.add(value);
    }

    /** Remove key and value. **/
    public void del(String key, String value) {
        // Both lists lose the entry at the first position that holds this key with this value,
        // so the pairs stay in step; an absent pair leaves both unchanged.
        for (int i = 0; i < keyList.size(); i++) {
            if (keyList.get(i).equals(key) && valueList.get(i).equals(value)) {
                keyList.remove(i);
                valueList.remove(i);
                return;
            }
        }
    }
}

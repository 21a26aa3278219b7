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
        // Key and value are matched separately. Each list loses only its first equal entry, and an
        // absent one leaves that list unchanged.
        if (keyList.contains(key)) {
            keyList.remove(keyList.indexOf(key));
        }

        if (valueList.contains(value)) {
            valueList.remove(valueList.indexOf(value));
        }
    }
}

/*
 * Fixed set of content categories, each carrying an integer code that runs from 0 to 16 in
 * declaration order.
 */
package com.quadatec.hd.model_extend;

/**
 * ClassId
 */
public enum ClassId {
    MUSIC(0),
    FILM(1),
    TV(2),
    TRAILER(3),
    CARTOON(4),
    VARIETY(5),
    AMUSEMENT(6),
    DOCUMENTARY(7),
    TRAVEL(8),
    DEMONSTRATION_LESSON(9),
    FASHION(10),
    MICRO_FILM(11),
    SPORTS(12),
    LIFE(13),
    JOKE(14),
    ADVERTISEMENT(15),
    EDUCATION(16);

    private int classId;

    ClassId(int classId) {
        this.classId = classId;
    }
    
    /**
     * Returns the code given in the constructor, which here equals ordinal() for every constant as
     * declared.
     */
    public int getValue() {
        return classId;
    }
}

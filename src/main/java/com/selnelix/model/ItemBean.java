/*
 * Base list item holding resId, title and clickPosition, with getTitle returning an empty string
 * when no title is set; HomeItemBean and TypeItemBean extend it and fill these fields through its
 * setters.
 */
package com.selnelix.model;

public class ItemBean {
    /**
     * The POSITION_ constants hold 1 through 23 and are all distinct, but the digits in their
     * names do not follow the values: POSITION_11 is 7 and POSITION_14 is 22, so compare
     * clickPosition against the constant, never against the digits in its name.
     */
    public static final int POSITION_01 = 1;
    public static final int POSITION_02 = 2;
    public static final int POSITION_03 = 3;
    public static final int POSITION_04 = 4;
    public static final int POSITION_05 = 5;
    public static final int POSITION_06 = 6;
    public static final int POSITION_11 = 7;
    public static final int POSITION_12 = 8;
    public static final int POSITION_13 = 9;
    public static final int POSITION_21 = 10;
    public static final int POSITION_22 = 11;
    public static final int POSITION_23 = 12;
    public static final int POSITION_24 = 13;
    public static final int POSITION_25 = 14;
    public static final int POSITION_26 = 15;
    public static final int POSITION_31 = 16;
    public static final int POSITION_32 = 17;
    public static final int POSITION_33 = 18;
    public static final int POSITION_41 = 19;
    public static final int POSITION_42 = 20;
    public static final int POSITION_43 = 21;
    public static final int POSITION_14 = 22;
    public static final int POSITION_15 = 23;

    private int resId;
    private String title;
    private int clickPosition;

    public int getClickPosition() {
        return clickPosition;
    }

    public int getResId() {
        return resId;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public void setClickPosition(int clickPosition) {
        this.clickPosition = clickPosition;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}

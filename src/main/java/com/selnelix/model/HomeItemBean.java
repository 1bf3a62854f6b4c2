/*
 * ItemBean with an extra num counter that reads 0 until setNum is called; the constructor sets
 * resId, title and clickPosition in one step.
 */
package com.selnelix.model;

public class HomeItemBean extends ItemBean {
    private int num;

    public HomeItemBean(int resId, String title, int clickPosition) {
        setResId(resId);
        setTitle(title);
        setClickPosition(clickPosition);
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}

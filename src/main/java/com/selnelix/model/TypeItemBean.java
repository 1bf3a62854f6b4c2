/*
 * ItemBean tagged as TYPE_HEADER or TYPE_ITEM, defaulting to TYPE_ITEM, with a showBottomView
 * flag; its four constructors fill different subsets of the fields.
 */
package com.selnelix.model;

public class TypeItemBean extends ItemBean {
    public static final int TYPE_HEADER = 1;
    public static final int TYPE_ITEM = 2;

    private int type = TYPE_ITEM;
    private boolean showBottomView;

    public TypeItemBean(int resId, String title, int clickPosition) {
        setResId(resId);
        setTitle(title);
        setClickPosition(clickPosition);
    }

    public TypeItemBean(int resId, String title, boolean showBottomView, int clickPosition) {
        setResId(resId);
        setTitle(title);
        this.showBottomView = showBottomView;
        setClickPosition(clickPosition);
    }

    /**
     * Sets only title and type, so resId and clickPosition stay 0.
     */
    public TypeItemBean(String title, int type) {
        setTitle(title);
        this.type = type;
    }

    /**
     * Sets only showBottomView, so the item is a TYPE_ITEM with an empty title, resId 0 and
     * clickPosition 0.
     */
    public TypeItemBean(boolean showBottomView) {
        this.showBottomView = showBottomView;
    }

    public int getType() {
        return type;
    }

    public boolean isShowBottomView() {
        return showBottomView;
    }

    public void setShowBottomView(boolean showBottomView) {
        this.showBottomView = showBottomView;
    }

    public void setType(int type) {
        this.type = type;
    }
}

// Stand-in for hongyang's base-rvadapter (com.zhy.adapter.recyclerview): one item type of a
// MultiItemTypeAdapter, with its layout and how it binds an item.
package com.zhy.adapter.recyclerview.base;

public interface ItemViewDelegate<T> {

    int getItemViewLayoutId();

    boolean isForViewType(T item, int position);

    void convert(ViewHolder holder, T t, int position);
}

package com.selnelix.basis.view;

/**
 * 滚轮滚动监听: told when the wheel starts moving and when it comes to rest on an item.
 */
public interface OnWheelScrollListener {

    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}

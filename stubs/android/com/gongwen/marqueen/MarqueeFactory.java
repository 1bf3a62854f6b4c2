// Stand-in for gongwen's marquee library: turns a data list into the item views of a MarqueeView.
// setData regenerates the views and, when a MarqueeView shows this factory, refills it.
package com.gongwen.marqueen;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class MarqueeFactory<T extends View, E> {

    private List<E> mDatas;
    private final List<T> mViews = new ArrayList<>();
    private MarqueeView mMarqueeView;

    public MarqueeFactory(Context context) {
    }

    protected abstract T generateMarqueeItemView(E data);

    public void setData(List<E> datas) {
        mDatas = datas;
        mViews.clear();
        if (datas != null) {
            for (E data : datas) {
                mViews.add(generateMarqueeItemView(data));
            }
        }
        if (mMarqueeView != null) {
            mMarqueeView.refill();
        }
    }

    List<T> getMarqueeViews() {
        return mViews;
    }

    List<E> getData() {
        return mDatas;
    }

    void attach(MarqueeView marqueeView) {
        mMarqueeView = marqueeView;
    }
}

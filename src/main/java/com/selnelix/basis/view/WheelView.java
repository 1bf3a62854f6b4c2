package com.selnelix.basis.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.selnelix.basis.adapter.NumericWheelAdapter;

/**
 * 滚轮选择控件: shows the current item of its adapter; getCurrentItem is that item's index.
 */
public class WheelView extends TextView {

    private NumericWheelAdapter mAdapter;
    private int mCurrentItem = 0;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setViewAdapter(NumericWheelAdapter adapter) {
        mAdapter = adapter;
        // A shorter list (fewer days in the month) keeps the current item within range.
        if (mCurrentItem >= adapter.getItemsCount()) {
            mCurrentItem = adapter.getItemsCount() - 1;
        }
        setText(adapter.getItemText(mCurrentItem));
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }
}

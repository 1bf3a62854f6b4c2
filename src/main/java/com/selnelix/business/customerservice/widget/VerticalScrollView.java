/*
 * Lets horizontal drags pass to child views while keeping vertical scrolling: once a gesture has
 * moved farther sideways than up or down since ACTION_DOWN, the view declines to intercept, and
 * otherwise NestedScrollView decides as usual.
 */
package com.selnelix.business.customerservice.widget;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 垂直滚动的ScrollView，这样就不会跟默认的水平滚动有冲突
 */
public class VerticalScrollView extends NestedScrollView {

    private float totalDy;
    private float totalDx;
    private float lastX;
    private float lastY;

    public VerticalScrollView(Context context) {
        super(context);
    }

    public VerticalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                totalDx = 0;
                totalDy = 0;
                lastX = ev.getX();
                lastY = ev.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                float pointX = ev.getX();
                float pointY = ev.getY();

                // Distances are summed as absolute values, so back-and-forth motion still counts;
                // moves of (+10, +3) then (-8, +2) give totalDx 18 and totalDy 5, so the gesture
                // is left to the child.
                totalDx += Math.abs(pointX - lastX);
                totalDy += Math.abs(pointY - lastY);
                lastX = pointX;
                lastY = pointY;

                if (totalDx > totalDy) {
                    return false;
                }
        }
        return super.onInterceptTouchEvent(ev);
    }
}

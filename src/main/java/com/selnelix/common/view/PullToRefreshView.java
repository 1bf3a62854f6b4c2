/*
 * Watches vertical drags in onInterceptTouchEvent. Once a drag passes the touch slop while the
 * list is at its top or end, the view takes the gesture over, and onTouchEvent grows the header or
 * footer to half the finger's travel. mPullState records which edge is being pulled from the
 * intercept until the release. The two refreshing flags block new pulls until the matching
 * complete method clears them. The header and footer are TextViews built in code and placed around
 * the inflated child.
 */
package com.selnelix.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新/上拉加载: a vertical LinearLayout around one scrolling child (a ListView). Pulling down
 * while the child is at its top shows the header; pulling up while it is at its end shows the
 * footer. Released far enough, the header or footer stays in its refreshing state and the listener
 * is called; onHeaderRefreshComplete()/onFooterRefreshComplete() hide it again.
 */
public class PullToRefreshView extends LinearLayout {

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshView view);
    }

    public interface OnFooterRefreshListener {
        void onFooterRefresh(PullToRefreshView view);
    }

    private static final int PULL_NONE = 0;
    private static final int PULL_DOWN = 1;
    private static final int PULL_UP = 2;

    private TextView mHeaderView;
    private TextView mFooterView;
    /**
     * The pull distance at which a release starts a refresh is 50 dp, which is 150 px at density
     * 3. It is also the height the tip keeps while refreshing.
     */
    private final int mRefreshHeight;
    private final int mTouchSlop;
    /**
     * The raw Y of the press. It is not updated during moves, so every distance is measured from
     * the press.
     */
    private float mLastDownY;
    private int mPullState = PULL_NONE;
    private boolean mHeaderRefreshing;
    private boolean mFooterRefreshing;
    private OnHeaderRefreshListener mOnHeaderRefreshListener;
    private OnFooterRefreshListener mOnFooterRefreshListener;

    public PullToRefreshView(Context context) {
        this(context, null);
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mRefreshHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                getResources().getDisplayMetrics());
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The list takes the room left by the header and footer, so that the footer stays visible.
        View content = getContentView();
        if (content != null) {
            // Height 0 with weight 1 gives the list all the room the tips don't use.
            content.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        }
        // Header and footer are still null when getContentView runs above, so it returns the first
        // inflated child.
        mHeaderView = createTipView();
        // Index 0 puts the header above the list, and the footer is appended after it.
        addView(mHeaderView, 0);
        mFooterView = createTipView();
        addView(mFooterView);
    }

    private TextView createTipView() {
        TextView tip = new TextView(getContext());
        tip.setGravity(Gravity.CENTER);
        tip.setTextColor(0xFF666666);
        tip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tip.setVisibility(View.GONE);
        // Tips start at height 0 and gone; showTip sets their height through these layout params.
        tip.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        return tip;
    }

    /**
     * Returns the first child that is neither tip, or null when there is none.
     */
    private View getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeaderView && child != mFooterView) {
                return child;
            }
        }
        return null;
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        mOnHeaderRefreshListener = listener;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
        mOnFooterRefreshListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While either refresh is showing, no gesture is taken, so the list scrolls normally and a
        // second refresh cannot start.
        if (mHeaderRefreshing || mFooterRefreshing) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastDownY = ev.getRawY();
                mPullState = PULL_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - mLastDownY;
                View content = getContentView();
                // Moves shorter than the touch slop stay with the child, so its taps and small
                // scrolls still work.
                if (content == null || Math.abs(deltaY) < mTouchSlop) {
                    return false;
                }
                // canScrollVertically(-1) being false means the list is at its top. A pull down is
                // only taken when a header listener is set.
                if (deltaY > 0 && mOnHeaderRefreshListener != null && !content.canScrollVertically(-1)) {
                    mPullState = PULL_DOWN;
                    return true;
                }
                // The same check at the list's end, for a pull up, needs a footer listener.
                if (deltaY < 0 && mOnFooterRefreshListener != null && !content.canScrollVertically(1)) {
                    mPullState = PULL_UP;
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When no pull is in progress, events go to the LinearLayout's default handling.
        if (mPullState == PULL_NONE) {
            return super.onTouchEvent(event);
        }
        // Half the finger's travel becomes the tip's height. For example, 300 px of travel gives
        // 150, which reaches the 50 dp threshold at density 3.
        int distance = (int) Math.abs(event.getRawY() - mLastDownY) / 2;
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (mPullState == PULL_DOWN) {
                    showTip(mHeaderView, distance, distance >= mRefreshHeight ? "松开刷新" : "下拉刷新");
                } else {
                    showTip(mFooterView, distance, distance >= mRefreshHeight ? "松开加载" : "上拉加载更多");
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only a real release can start a refresh. ACTION_CANCEL always hides the tip,
                // even after a long pull.
                boolean far = event.getAction() == MotionEvent.ACTION_UP && distance >= mRefreshHeight;
                if (mPullState == PULL_DOWN) {
                    if (far) {
                        headerRefreshing();
                    } else {
                        hideTip(mHeaderView);
                    }
                } else {
                    if (far) {
                        footerRefreshing();
                    } else {
                        hideTip(mFooterView);
                    }
                }
                // Resetting the state lets the next ACTION_DOWN start a fresh intercept.
                mPullState = PULL_NONE;
                return true;
        }
        // Other actions during a pull are consumed so they don't reach the list.
        return true;
    }

    private void showTip(TextView tip, int height, String text) {
        tip.setText(text);
        // The height is changed on the existing layout params, and requestLayout applies it.
        tip.getLayoutParams().height = height;
        tip.setVisibility(View.VISIBLE);
        tip.requestLayout();
    }

    private void hideTip(TextView tip) {
        tip.getLayoutParams().height = 0;
        tip.setVisibility(View.GONE);
        tip.requestLayout();
    }

    private void headerRefreshing() {
        mHeaderRefreshing = true;
        // The header is held at the refresh height until onHeaderRefreshComplete is called.
        showTip(mHeaderView, mRefreshHeight, "正在刷新…");
        if (mOnHeaderRefreshListener != null) {
            // The listener is called synchronously, and pulls stay blocked until the caller
            // reports completion.
            mOnHeaderRefreshListener.onHeaderRefresh(this);
        }
    }

    private void footerRefreshing() {
        mFooterRefreshing = true;
        showTip(mFooterView, mRefreshHeight, "正在加载…");
        if (mOnFooterRefreshListener != null) {
            mOnFooterRefreshListener.onFooterRefresh(this);
        }
    }

    /**
     * Clears the flag and hides the header. Calling this when no refresh is running only hides it.
     */
    public void onHeaderRefreshComplete() {
        mHeaderRefreshing = false;
        hideTip(mHeaderView);
    }

    public void onFooterRefreshComplete() {
        mFooterRefreshing = false;
        hideTip(mFooterView);
    }
}

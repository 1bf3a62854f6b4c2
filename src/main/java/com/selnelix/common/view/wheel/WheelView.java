package com.selnelix.common.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择: shows the adapter's items in rows, the current one in the middle between two lines.
 * Dragging moves the items and settles on the nearest one; a tap on a row above or below the
 * middle makes that row's item current. Every change of the current item goes to the listeners.
 * The static text size, colours and width apply to wheels created after they are set.
 */
public class WheelView extends View {

    /** Text size in pixels. */
    public static int TEXT_SIZE = 48;
    /** Colour of the items other than the current one. */
    public static int TEXT_COLOR = 0xFF999999;
    /** Colour of the current item. */
    public static int VALUE_TEXT_COLOR = 0xFF333333;
    /** Width in pixels when the layout leaves it open; 0 lets the layout decide. */
    public static int WIDTH = 0;

    private static final int LINE_COLOR = 0xFFE5E5E5;

    private final int mTextSize;
    private final int mTextColor;
    private final int mValueTextColor;
    private final int mWidth;
    private final int mItemHeight;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<OnWheelChangedListener> mChangedListeners = new ArrayList<>();

    private ArrayWheelAdapter<?> mAdapter;
    private int mVisibleItems = 5;
    private boolean mCyclic;
    private int mCurrentItem;
    private float mScrollOffset;
    private float mLastY;
    private float mDownY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTextSize = TEXT_SIZE;
        mTextColor = TEXT_COLOR;
        mValueTextColor = VALUE_TEXT_COLOR;
        mWidth = WIDTH;
        mItemHeight = mTextSize * 2;
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(mTextSize);
    }

    public void setAdapter(ArrayWheelAdapter<?> adapter) {
        mAdapter = adapter;
        mCurrentItem = 0;
        mScrollOffset = 0;
        requestLayout();
        invalidate();
    }

    public void setVisibleItems(int count) {
        mVisibleItems = count;
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        invalidate();
    }

    /** Adds a listener that hears every change of the current item. */
    public void addChangingListener(OnWheelChangedListener listener) {
        if (listener != null && !mChangedListeners.contains(listener)) {
            mChangedListeners.add(listener);
        }
    }

    /** The same as addChangingListener. */
    public void setOnWheelChangedListener(OnWheelChangedListener listener) {
        addChangingListener(listener);
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    /** The text of the current item, or null when there are no items. */
    public String getValue() {
        return mAdapter == null ? null : mAdapter.getItem(mCurrentItem);
    }

    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        if (mCyclic) {
            index = ((index % count) + count) % count;
        } else {
            index = Math.max(0, Math.min(count - 1, index));
        }
        mScrollOffset = 0;
        if (index != mCurrentItem) {
            int old = mCurrentItem;
            mCurrentItem = index;
            for (OnWheelChangedListener listener : new ArrayList<>(mChangedListeners)) {
                listener.onChanged(this, old, index);
            }
        }
        invalidate();
    }

    private int getItemsCount() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY || mWidth <= 0
                ? MeasureSpec.getSize(widthMeasureSpec) : mWidth;
        int height = resolveSize(mItemHeight * mVisibleItems, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        mPaint.setColor(LINE_COLOR);
        canvas.drawLine(0, centerY - mItemHeight / 2f, getWidth(), centerY - mItemHeight / 2f, mPaint);
        canvas.drawLine(0, centerY + mItemHeight / 2f, getWidth(), centerY + mItemHeight / 2f, mPaint);

        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        int half = mVisibleItems / 2 + 1;
        Paint.FontMetrics metrics = mPaint.getFontMetrics();
        float baseline = -(metrics.ascent + metrics.descent) / 2f;
        for (int i = -half; i <= half; i++) {
            int index = mCurrentItem + i;
            if (mCyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            String text = mAdapter.getItem(index);
            if (text == null) {
                continue;
            }
            mPaint.setColor(i == 0 ? mValueTextColor : mTextColor);
            canvas.drawText(text, centerX, centerY + i * mItemHeight + mScrollOffset + baseline, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getItemsCount() == 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                mLastY = mDownY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                mScrollOffset += event.getY() - mLastY;
                mLastY = event.getY();
                // Each whole item dragged past makes the next item current.
                while (mScrollOffset > mItemHeight / 2f && (mCyclic || mCurrentItem > 0)) {
                    mScrollOffset -= mItemHeight;
                    moveBy(-1);
                }
                while (mScrollOffset < -mItemHeight / 2f && (mCyclic || mCurrentItem < getItemsCount() - 1)) {
                    mScrollOffset += mItemHeight;
                    moveBy(1);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                if (Math.abs(event.getY() - mDownY) < mItemHeight / 4f) {
                    // A tap: the row under the finger becomes current.
                    int rows = Math.round((event.getY() - getHeight() / 2f) / mItemHeight);
                    setCurrentItem(mCurrentItem + rows);
                    performClick();
                } else {
                    mScrollOffset = 0;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                mScrollOffset = 0;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void moveBy(int rows) {
        float offset = mScrollOffset;
        setCurrentItem(mCurrentItem + rows);
        mScrollOffset = offset;
    }
}

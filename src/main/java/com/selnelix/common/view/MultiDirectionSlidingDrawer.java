/*
 * Keeps its handle and content children in one vertical stack whose position depends only on
 * mExpanded. open() and close() are the only places that change that flag, and each one also sets
 * the content's visibility, asks for a new layout and calls its listener. onLayout then puts the
 * handle on the bottom edge or at the top. The children are looked up by id once inflation ends,
 * and measuring and layout rely on that lookup having run.
 */
package com.selnelix.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.selnelix.R;

/**
 * 抽屉: a drawer that rises from the bottom of its area. Its two children are the handle (id
 * {@code handle}) and the content (id {@code content}). Closed, only the handle shows, at the bottom;
 * open, the handle sits at the top with the content below it. A tap on the handle opens or closes
 * it; open() and close() do the same from code, and the listeners hear each change.
 */
public class MultiDirectionSlidingDrawer extends ViewGroup {

    public interface OnDrawerOpenListener {
        void onDrawerOpened();
    }

    public interface OnDrawerCloseListener {
        void onDrawerClosed();
    }

    private View mHandle;
    private View mContent;
    private boolean mExpanded;
    private OnDrawerOpenListener mOnDrawerOpenListener;
    private OnDrawerCloseListener mOnDrawerCloseListener;

    public MultiDirectionSlidingDrawer(Context context) {
        this(context, null);
    }

    public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Measure and layout use both children without null checks, so a layout that lacks either
        // child fails here, during inflation.
        mHandle = findViewById(R.id.handle);
        if (mHandle == null) {
            throw new IllegalArgumentException("The handle attribute must refer to an existing child.");
        }
        mContent = findViewById(R.id.content);
        if (mContent == null) {
            throw new IllegalArgumentException("The content attribute must refer to an existing child.");
        }
        mHandle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
        // The drawer starts closed, which matches mExpanded's default of false.
        mContent.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // The handle gets the parent's specs unchanged, and its measured height decides how much
        // room the content gets.
        measureChild(mHandle, widthMeasureSpec, heightMeasureSpec);
        int handleHeight = mHandle.getMeasuredHeight();
        int contentHeightSpec;
        LayoutParams contentParams = mContent.getLayoutParams();
        // With an unconstrained parent the content is measured freely. MATCH_PARENT under an exact
        // height gets what the handle leaves, so 800 minus 100 gives 700. A fixed size is used as
        // given. Any other case may take at most the leftover.
        if (heightMode == MeasureSpec.UNSPECIFIED) {
            contentHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        } else if (contentParams.height == LayoutParams.MATCH_PARENT && heightMode == MeasureSpec.EXACTLY) {
            contentHeightSpec = MeasureSpec.makeMeasureSpec(Math.max(0, heightSize - handleHeight), MeasureSpec.EXACTLY);
        } else if (contentParams.height >= 0) {
            contentHeightSpec = MeasureSpec.makeMeasureSpec(contentParams.height, MeasureSpec.EXACTLY);
        } else {
            contentHeightSpec = MeasureSpec.makeMeasureSpec(Math.max(0, heightSize - handleHeight), MeasureSpec.AT_MOST);
        }
        // The width spec comes from getChildMeasureSpec with no padding, so the content may be
        // narrower than the drawer.
        mContent.measure(getChildMeasureSpec(widthMeasureSpec, 0, contentParams.width), contentHeightSpec);

        // The natural height is the handle plus the content. An exact spec replaces it and AT_MOST
        // caps it.
        int height = handleHeight + mContent.getMeasuredHeight();
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(height, heightSize);
        }
        // The width is always the spec's size, whatever the mode.
        setMeasuredDimension(widthSize, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        int handleHeight = mHandle.getMeasuredHeight();
        // Closed in an 800 px drawer with a 100 px handle, the handle's top is 700 and the content
        // starts at 800, below the drawer's bounds. Open, the handle sits at 0 and the content
        // starts at 100.
        int handleTop = mExpanded ? 0 : height - handleHeight;
        mHandle.layout(0, handleTop, width, handleTop + handleHeight);
        int contentTop = handleTop + handleHeight;
        // The content keeps its measured width, and the handle spans the full width.
        mContent.layout(0, contentTop, mContent.getMeasuredWidth(), contentTop + mContent.getMeasuredHeight());
    }

    public void setOnDrawerOpenListener(OnDrawerOpenListener listener) {
        mOnDrawerOpenListener = listener;
    }

    public void setOnDrawerCloseListener(OnDrawerCloseListener listener) {
        mOnDrawerCloseListener = listener;
    }

    public void toggle() {
        if (mExpanded) {
            close();
        } else {
            open();
        }
    }

    public void open() {
        // The early return keeps repeated calls from notifying the listener again.
        if (mExpanded) {
            return;
        }
        mExpanded = true;
        mContent.setVisibility(View.VISIBLE);
        // The handle's position is computed in onLayout from mExpanded, so without a new layout it
        // would stay where it was.
        requestLayout();
        // The listener runs at once, before the requested layout has taken place.
        if (mOnDrawerOpenListener != null) {
            mOnDrawerOpenListener.onDrawerOpened();
        }
    }

    public void close() {
        if (!mExpanded) {
            return;
        }
        mExpanded = false;
        mContent.setVisibility(View.INVISIBLE);
        // The layout is requested after the flag changes, so the handle returns to the bottom
        // edge.
        requestLayout();
        if (mOnDrawerCloseListener != null) {
            mOnDrawerCloseListener.onDrawerClosed();
        }
    }
}

/*
 * Shows a clear icon as the right compound drawable only while the field has focus and holds text,
 * and empties the field when a touch is released over that icon. Focus changes and text changes
 * both recompute the icon's visibility through setClearIconVisible, which swaps only the right
 * drawable and keeps the other three.
 */
package com.selnelix.basis.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 带清除按钮的输入框: while it has focus and text, a clear icon shows at its right end; a tap on
 * the icon empties the field.
 */
public class ClearEditText extends AppCompatEditText implements View.OnFocusChangeListener {

    private Drawable mClearDrawable;

    public ClearEditText(Context context) {
        super(context);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The layout's own right drawable is used when it gives one.
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = ContextCompat.getDrawable(getContext(), android.R.drawable.ic_menu_close_clear_cancel);
        }
        // setCompoundDrawables needs bounds on the drawable, so the icon is sized to 1.2 times the
        // text size; for example, 40px text gives a 48px square.
        int size = (int) (getTextSize() * 1.2f);
        mClearDrawable.setBounds(0, 0, size, size);
        // The icon starts hidden until the field has both focus and text.
        setClearIconVisible(false);
        setOnFocusChangeListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // The icon sits in the strip between the total right padding (padding plus drawable)
            // and the plain right padding, measured from the view's right edge.
            boolean onIcon = event.getX() > (getWidth() - getTotalPaddingRight())
                    && event.getX() < (getWidth() - getPaddingRight());
            if (onIcon) {
                // The event still goes on to the superclass afterwards, so normal cursor and focus
                // handling happens as well.
                setText("");
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus on a field that already has text shows the icon, and losing focus always
        // hides it.
        setClearIconVisible(hasFocus && getText().length() > 0);
    }

    private void setClearIconVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        // Indices 0 to 3 are left, top, right and bottom, so only the right slot changes.
        setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Also called while the view is being built, before the icon exists.
        if (mClearDrawable != null && hasFocus()) {
            setClearIconVisible(text.length() > 0);
        }
    }
}

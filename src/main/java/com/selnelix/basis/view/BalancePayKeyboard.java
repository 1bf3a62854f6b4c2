/*
 * Lays out the given labels as rows of three equal-width white keys on a grey background. A click
 * on a key reports its position in the array and its label, so the caller decides what each index
 * means, such as which key deletes. The listener can be set before or after the keys are built.
 */
package com.selnelix.basis.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 支付密码数字键盘: the keys given to setKeyboardKeys, three to a row; a tap reports the key's
 * index in that array and its text.
 */
public class BalancePayKeyboard extends LinearLayout {

    public interface OnKeyClickListener {
        void onKeyClick(int keyCode, String keyText);
    }

    private static final int COLUMNS = 3;

    private OnKeyClickListener mListener;

    public BalancePayKeyboard(Context context) {
        this(context, null);
    }

    public BalancePayKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.LTGRAY);
    }

    public void setOnClickKeyboardListener(OnKeyClickListener listener) {
        mListener = listener;
    }

    public void setKeyboardKeys(String[] keys) {
        // Clears the earlier keys, so calling this again replaces the whole keypad.
        removeAllViews();
        LinearLayout row = null;
        for (int i = 0; i < keys.length; i++) {
            // A new row starts at indices 0, 3, 6 and 9, so 12 labels give four rows; a count that
            // is not a multiple of three leaves a shorter last row whose keys stretch to fill it.
            if (i % COLUMNS == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            // Copied into finals so that each click listener keeps its own index and text.
            final int keyCode = i;
            final String keyText = keys[i];
            TextView key = new TextView(getContext());
            key.setText(keyText);
            key.setGravity(Gravity.CENTER);
            key.setTextSize(20);
            key.setTextColor(Color.BLACK);
            key.setBackgroundColor(Color.WHITE);
            key.setPadding(0, 24, 0, 24);
            key.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so one set later still receives taps.
                    if (mListener != null) {
                        mListener.onKeyClick(keyCode, keyText);
                    }
                }
            });
            LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
            params.setMargins(1, 1, 1, 1);
            row.addView(key, params);
        }
    }
}

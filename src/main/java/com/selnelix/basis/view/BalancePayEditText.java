/*
 * Builds a row of six equal-width white boxes on a light grey background, and the grey shows
 * through the 2px margins as thin borders. appendText stores each digit in a buffer and puts a dot
 * in the box at that position. deleteLastChar removes the last digit and blanks its box. When the
 * buffer holds six characters, the whole string goes to the listener.
 */
package com.selnelix.basis.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 支付密码输入框: six boxes that show a dot per digit typed on BalancePayKeyboard. The listener
 * hears the password once the sixth digit is in.
 */
public class BalancePayEditText extends LinearLayout {

    public interface OnInputFinishedListener {
        void onInputFinished(String password);
    }

    private static final int LENGTH = 6;

    private final StringBuilder mPassword = new StringBuilder();
    private final TextView[] mBoxes = new TextView[LENGTH];
    private OnInputFinishedListener mListener;

    public BalancePayEditText(Context context) {
        this(context, null);
    }

    public BalancePayEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < LENGTH; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextColor(Color.BLACK);
            box.setTextSize(20);
            box.setBackgroundColor(Color.WHITE);
            LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            params.setMargins(2, 2, 2, 2);
            mBoxes[i] = box;
            addView(box, params);
        }
        setBackgroundColor(Color.LTGRAY);
    }

    public void setOnInputFinishedListener(OnInputFinishedListener listener) {
        mListener = listener;
    }

    public void appendText(String text) {
        // A full buffer ignores further keys, so the listener fires once per six digits until a
        // digit is deleted.
        if (mPassword.length() >= LENGTH) {
            return;
        }
        mPassword.append(text);
        // After the append, the new length minus one is the index of the box to fill; for example,
        // the third digit fills box 2.
        mBoxes[mPassword.length() - 1].setText("●");
        if (mPassword.length() == LENGTH && mListener != null) {
            mListener.onInputFinished(mPassword.toString());
        }
    }

    public void deleteLastChar() {
        if (mPassword.length() == 0) {
            return;
        }
        mPassword.deleteCharAt(mPassword.length() - 1);
        // After the deletion, the length equals the index of the box that held the removed digit.
        mBoxes[mPassword.length()].setText("");
    }
}

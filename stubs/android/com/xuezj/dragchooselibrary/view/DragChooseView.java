// Stand-in for xuezj's DragChooseView: a bar of text sections that the user drags a thumb along to
// choose one. Here it draws the sections side by side; the section under the touch is marked while
// the finger is down and chosen when it lifts, which tells the listener. The library's real member
// names are unknown, so the setter a(..) and the listener type a_2 keep the names the caller uses.
package com.xuezj.dragchooselibrary.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class DragChooseView extends View {

    public interface a_2 {
        void chooseItem(int position, String sectionValue);
    }

    private String[] mTexts = new String[0];
    private a_2 mListener;
    private int mChosen;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DragChooseView(Context context) {
        this(context, null);
    }

    public DragChooseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setTextData(String[] texts) {
        mTexts = texts != null ? texts : new String[0];
        mChosen = 0;
        invalidate();
    }

    public void a(a_2 listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || mTexts.length == 0 || getWidth() <= 0) {
            return false;
        }
        int position = (int) (event.getX() * mTexts.length / getWidth());
        position = Math.max(0, Math.min(mTexts.length - 1, position));
        mChosen = position;
        invalidate();
        if (event.getAction() == MotionEvent.ACTION_UP && mListener != null) {
            mListener.chooseItem(position, mTexts[position]);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mTexts.length == 0) {
            return;
        }
        float cell = (float) getWidth() / mTexts.length;
        float y = getHeight() / 2f - (mPaint.descent() + mPaint.ascent()) / 2f;
        for (int i = 0; i < mTexts.length; i++) {
            mPaint.setColor(i == mChosen ? Color.parseColor("#2E7DFF") : Color.DKGRAY);
            canvas.drawText(mTexts[i], cell * i + cell / 2f, y, mPaint);
        }
    }
}

package com.selnelix.business.bustrip.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 水波纹: each startWave draws a ring around (cx, cy) that grows from the given radius to twice it
 * while fading out. Several rings may run at once.
 */
public class WaterWave extends View {

    private static final long DURATION = 3000;
    private static final int COLOR = 0x4A90E2;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<long[]> mWaves = new ArrayList<>();

    public WaterWave(Context context) {
        this(context, null);
    }

    public WaterWave(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaterWave(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
    }

    /** Starts one ring at (cx, cy), in this view's coordinates, from the given radius. */
    public void startWave(int cx, int cy, int radius) {
        mWaves.add(new long[]{cx, cy, radius, SystemClock.uptimeMillis()});
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long now = SystemClock.uptimeMillis();
        Iterator<long[]> it = mWaves.iterator();
        while (it.hasNext()) {
            long[] wave = it.next();
            float progress = (now - wave[3]) / (float) DURATION;
            if (progress >= 1f) {
                it.remove();
                continue;
            }
            int alpha = (int) (255 * (1f - progress));
            mPaint.setColor((alpha << 24) | COLOR);
            canvas.drawCircle(wave[0], wave[1], wave[2] * (1f + progress), mPaint);
        }
        if (!mWaves.isEmpty()) {
            postInvalidateDelayed(16);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        mWaves.clear();
        super.onDetachedFromWindow();
    }
}

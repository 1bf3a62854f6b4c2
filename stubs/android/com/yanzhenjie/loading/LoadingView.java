// Stand-in for com.yanzhenjie.loading.LoadingView, the spinner that the served recyclerview-swipe
// 1.1.4 load-more layout inflates. A plain ImageView that keeps the colours it is given.
package com.yanzhenjie.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class LoadingView extends ImageView {

    private int[] mColors;

    public LoadingView(Context context) {
        super(context);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCircleColors(int color1, int color2, int color3) {
        mColors = new int[]{color1, color2, color3};
    }
}

/*
 * Forces every instance to the same square size, one third of the screen width after subtracting 4
 * dp, ignoring what the parent offers.
 */
package com.selnelix.business.customerservice.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.selnelix.common.util.DensityUtils;
import com.selnelix.common.util.DeviceUtil;

public class SquareImageView extends ImageView {

    int itemSize;
    Context context;

    public SquareImageView(Context context) {
        this(context, null);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        int widthPixels = DeviceUtil.getScreenWidth(context);
        // If 4 dp comes to 12 px, a 1080 px screen gives (1080 - 12) / 3 = 356 px; the size is
        // fixed when the view is constructed.
        itemSize = (widthPixels - DensityUtils.dp2px(this.context, 4.0F)) / 3;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(itemSize, itemSize);
    }
}

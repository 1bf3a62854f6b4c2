/*
 * Runs its background pass once, when XML inflation finishes, so children added afterwards in code
 * keep whatever background they already had.
 */
package com.selnelix.business.customerservice.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;

import com.selnelix.R;

/**
 * 自定义RadioGroup，按子RadioButton的位置（首、中、尾、单个）设置不同的背景。
 */
public class CommonRadioGroup extends RadioGroup {

    public CommonRadioGroup(Context context) {
        super(context);
    }

    public CommonRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * With three children the result is left, middle, right; with two it is left and right with no
     * middle; with one it gets the single background; with none nothing changes.
     */
    private void setItemBackgrounds() {
        int childCount = super.getChildCount();
        if (childCount > 1) {
            super.getChildAt(0).setBackgroundResource(R.drawable.radiobutton_left);
            for (int i = 1; i < childCount - 1; i++) {
                super.getChildAt(i).setBackgroundResource(R.drawable.radiobutton_middle);
            }
            super.getChildAt(childCount - 1).setBackgroundResource(R.drawable.radiobutton_right);
        } else if (childCount == 1) {
            super.getChildAt(0).setBackgroundResource(R.drawable.radiobutton_single);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setItemBackgrounds();
    }
}

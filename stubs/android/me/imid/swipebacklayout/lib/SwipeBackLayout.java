// Stand-in for the SwipeBackLayout library: the layout whose edge swipe closes an activity. Only
// the gesture switch that the activities call is kept; the swipe itself is not drawn.
package me.imid.swipebacklayout.lib;

import android.content.Context;
import android.widget.FrameLayout;

public class SwipeBackLayout extends FrameLayout {

    private boolean mEnable = true;

    public SwipeBackLayout(Context context) {
        super(context);
    }

    public void setEnableGesture(boolean enable) {
        mEnable = enable;
    }
}

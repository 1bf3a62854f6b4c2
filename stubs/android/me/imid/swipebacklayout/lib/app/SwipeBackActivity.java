// Stand-in for the SwipeBackLayout library: the activity base class that carries a SwipeBackLayout.
// It must be an AppCompatActivity (callers use the support fragment manager and cast to it).
package me.imid.swipebacklayout.lib.app;

import android.support.v7.app.AppCompatActivity;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

public class SwipeBackActivity extends AppCompatActivity {

    private SwipeBackLayout mSwipeBackLayout;

    public SwipeBackLayout getSwipeBackLayout() {
        if (mSwipeBackLayout == null) {
            mSwipeBackLayout = new SwipeBackLayout(this);
        }
        return mSwipeBackLayout;
    }
}

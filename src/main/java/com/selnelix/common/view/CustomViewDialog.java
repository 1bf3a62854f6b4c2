/*
 * Shows a caller-supplied view as the whole content of an AlertDialog styled with
 * alert_dialog_style. The constructor only stores its arguments. When the dialog is first shown,
 * onCreate clears the window dim, applies the cancelable flag and installs the view.
 */
package com.selnelix.common.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.selnelix.R;

public class CustomViewDialog extends AlertDialog {

    private Activity activity;
    private boolean cancelable;
    private View view ;

    public CustomViewDialog(Activity activity, View view, boolean cancelable) {
        super(activity, R.style.alert_dialog_style);
        this.activity = activity;
        this.cancelable = cancelable;
        this.view = view;
    }



    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // If there is no window, onCreate returns before setCancelable and setContentView, so the
        // dialog shows no content and keeps its default cancelable state.
        if (window == null) {
            return;
        }

        WindowManager.LayoutParams lp = window.getAttributes();
        if (lp == null) {
            return;
        }

        // Changes this dialog's window attributes, not the host activity's.
        lp.dimAmount = 0.0f;
        window.setAttributes(lp);
        // With false, the back key and outside touches can no longer cancel the dialog.
        setCancelable(cancelable);
        setContentView(view);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

}

/*
 * Shows the fixed view_custom_loading_dialog layout in an AlertDialog styled with
 * loading_dialog_style. The layout is inflated once in the constructor, so repeated show and
 * dismiss cycles reuse the same view. When the dialog is first shown, onCreate clears the window
 * dim, applies the cancelable flag and installs that view.
 */
package com.selnelix.common.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.selnelix.R;

public class LoadingDialog extends AlertDialog {

    private Activity activity;
    private View rootView;
    /**
     * This initializer is always overwritten by the constructor argument.
     */
    private boolean cancelable = true;


    public LoadingDialog(Activity activity, boolean cancelable) {
        super(activity, R.style.loading_dialog_style);
        this.activity = activity;
        this.cancelable = cancelable;
        rootView = LayoutInflater.from(activity).inflate(R.layout.view_custom_loading_dialog,null);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Without a window, onCreate returns before setCancelable and setContentView, which leaves
        // the dialog empty.
        if (window == null) {
            return;
        }

        WindowManager.LayoutParams lp = window.getAttributes();
        if (lp == null) {
            return;
        }

        // Clears the dim on this dialog's window, leaving the screen behind undimmed.
        lp.dimAmount = 0.0f;
        window.setAttributes(lp);
        // False stops the back key and outside touches from closing the loading view.
        setCancelable(cancelable);
        setContentView(rootView);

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

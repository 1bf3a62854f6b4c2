/*
 * Routes clicks on the back button to LicenseListActivity's onViewClicked() through a debouncing
 * listener and keeps the view so that unbind can detach it. unbind may run once; a second call
 * throws IllegalStateException.
 */
package com.selnelix.business.bustrip.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selnelix.R;

public class LicenseListActivity_ViewBinding implements Unbinder {
    private LicenseListActivity target;

    private View backView;

    public LicenseListActivity_ViewBinding(final LicenseListActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.btn_back, "method 'onViewClicked'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // onViewClicked takes no argument, so the clicked view is not passed on.
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        backView.setOnClickListener(null);
        backView = null;
    }
}

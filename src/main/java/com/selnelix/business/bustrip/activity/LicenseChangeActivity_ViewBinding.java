/*
 * Wires the four clickable views of LicenseChangeActivity to its onViewClicked(View) through
 * debouncing click listeners. The constructor looks up each id in source with findRequiredView,
 * which fails if the layout lacks one of them. The views are kept so that unbind can remove their
 * listeners and release the activity. unbind may run once; a second call throws
 * IllegalStateException.
 */
package com.selnelix.business.bustrip.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selnelix.R;

public class LicenseChangeActivity_ViewBinding implements Unbinder {
    private LicenseChangeActivity target;

    /**
     * These four fields exist only so that unbind can reach the views again and detach their
     * listeners.
     */
    private View backView;
    private View rightView;
    private View reloadView;
    private View todoView;

    public LicenseChangeActivity_ViewBinding(final LicenseChangeActivity target, View source) {
        this.target = target;

        View view;
        // The string names the bound method and is used in the error raised when this id is
        // missing from the layout.
        view = Utils.findRequiredView(source, R.id.btn_back, "method 'onViewClicked'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_right, "method 'onViewClicked'");
        rightView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.reload_button, "method 'onViewClicked'");
        reloadView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_todo, "method 'onViewClicked'");
        todoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        // target doubles as the "still bound" flag; clearing it first makes a repeated unbind fail
        // instead of touching views already set to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        backView.setOnClickListener(null);
        backView = null;
        rightView.setOnClickListener(null);
        rightView = null;
        reloadView.setOnClickListener(null);
        reloadView = null;
        todoView.setOnClickListener(null);
        todoView = null;
    }
}

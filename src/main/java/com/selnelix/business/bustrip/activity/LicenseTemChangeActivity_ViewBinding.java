package com.selnelix.business.bustrip.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selnelix.R;

public class LicenseTemChangeActivity_ViewBinding implements Unbinder {
    private LicenseTemChangeActivity target;
    
    private View backView;
    private View rightView;
    private View reloadView;
    private View todoView;
    
    /**
     * All four views share one click method, which tells them apart by view id.
     */
    public LicenseTemChangeActivity_ViewBinding(LicenseTemChangeActivity target, View source) {
        this.target = target;
        
        View view;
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
        // The first unbind nulls target, so calling it a second time throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;
        
        // Each listener is removed and its field nulled, so neither the views nor this object keep
        // the activity reachable.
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

/*
 * Wires the back, release and reload views found in the source layout to
 * LicenseReleaseActivity.onViewClicked through ButterKnife's debouncing listeners, which ignore
 * rapid repeat clicks, and undoes this in unbind. findRequiredView fails with an error naming the
 * bound method if an id is absent from the layout.
 */
package com.selnelix.business.bustrip.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selnelix.R;

public class LicenseReleaseActivity_ViewBinding implements Unbinder {
    private LicenseReleaseActivity target;
    
    private View backView;
    private View releaseView;
    private View reloadView;
    
    public LicenseReleaseActivity_ViewBinding(LicenseReleaseActivity target, View source) {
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
        view = Utils.findRequiredView(source, R.id.tv_bus_license_release_bt, "method 'onViewClicked'");
        releaseView = view;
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
    }
    
    @Override
    public void unbind() {
        // target is nulled on the first call, so a second unbind throws instead of running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;
        
        // Clearing the listeners stops the views from holding a reference to the activity through
        // them.
        backView.setOnClickListener(null);
        backView = null;
        releaseView.setOnClickListener(null);
        releaseView = null;
        reloadView.setOnClickListener(null);
        reloadView = null;
        
    }
}

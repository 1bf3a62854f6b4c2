/*
 * Fills LicenseTemChangeHistoryActivity's recyclerView and refreshLayout fields from the source
 * layout, checking that each view has the expected type. It also wires the back and reload clicks
 * to onViewClicked through debouncing listeners. unbind nulls those fields and listeners again and
 * throws if it is called twice.
 */
package com.selnelix.business.bustrip.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.selnelix.R;

public class LicenseTemChangeHistoryActivity_ViewBinding implements Unbinder {
    private LicenseTemChangeHistoryActivity target;
    
    private View backView;
    private View reloadView;
    
    public LicenseTemChangeHistoryActivity_ViewBinding(LicenseTemChangeHistoryActivity target,
            View source) {
        this.target = target;
        
        View view;
        // The fields are set before onCreate continues to initProcedure, which needs them when
        // initView configures the list and spinner.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", SwipeMenuRecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
        view = Utils.findRequiredView(source, R.id.btn_back, "method 'onViewClicked'");
        backView = view;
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
        // target is copied to a local before this.target is cleared, so its view fields can still
        // be nulled afterwards.
        LicenseTemChangeHistoryActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        
        target.recyclerView = null;
        target.refreshLayout = null;
        
        // Removing the listeners drops the references to the activity that the views held through
        // them.
        backView.setOnClickListener(null);
        backView = null;
        reloadView.setOnClickListener(null);
        reloadView = null;
        
    }
}

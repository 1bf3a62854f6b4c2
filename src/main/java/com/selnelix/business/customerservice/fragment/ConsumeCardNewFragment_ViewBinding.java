/*
 * Connects the fragment's three view fields to views found by id in the inflated layout, and
 * clears those fields again on unbind so the fragment no longer references its views.
 */
package com.selnelix.business.customerservice.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selnelix.R;

public class ConsumeCardNewFragment_ViewBinding implements Unbinder {
    private ConsumeCardNewFragment target;

    public ConsumeCardNewFragment_ViewBinding(ConsumeCardNewFragment target, View source) {
        this.target = target;

        // Each lookup throws if the layout lacks the id or the view has another type.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
        target.nodataLayout = Utils.findRequiredViewAsType(source, R.id.nodata_layout, "field 'nodataLayout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        ConsumeCardNewFragment target = this.target;
        // target is cleared on the first call, so a second unbind throws instead of clearing the
        // fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.refreshLayout = null;
        target.nodataLayout = null;
    }
}

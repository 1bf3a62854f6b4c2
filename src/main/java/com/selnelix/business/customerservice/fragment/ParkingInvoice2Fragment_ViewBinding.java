/*
 * Connects the invoice-history fragment's five annotated fields to views in the inflated layout
 * and clears them again in unbind, which the fragment calls from onDestroyView. Unlike the
 * order-list binding, it binds btn_next as a field so the fragment can hide it, and it attaches no
 * click listener.
 */
package com.selnelix.business.customerservice.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.selnelix.R;

public class ParkingInvoice2Fragment_ViewBinding implements Unbinder {
    private ParkingInvoice2Fragment target;

    public ParkingInvoice2Fragment_ViewBinding(ParkingInvoice2Fragment target, View source) {
        this.target = target;

        // Each lookup throws when the id is absent or the view has another type, so a mismatched
        // layout fails when bound.
        target.tvEmptyMsg = Utils.findRequiredViewAsType(source, R.id.tv_empty_msg, "field 'tvEmptyMsg'", TextView.class);
        target.llEmpty = Utils.findRequiredViewAsType(source, R.id.ll_empty, "field 'llEmpty'", LinearLayout.class);
        target.btnNext = Utils.findRequiredViewAsType(source, R.id.btn_next, "field 'btnNext'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", SwipeMenuRecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
        ParkingInvoice2Fragment target = this.target;
        // A second unbind throws instead of clearing the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvEmptyMsg = null;
        target.llEmpty = null;
        target.btnNext = null;
        target.recyclerView = null;
        target.refreshLayout = null;

    }
}

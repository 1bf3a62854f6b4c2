/*
 * Connects the order-selection fragment's four annotated fields to views in its inflated layout
 * and routes clicks on btn_next to onViewClicked. ButterKnife.bind constructs this binding, and
 * the fragment calls unbind from onDestroyView.
 */
package com.selnelix.business.customerservice.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.selnelix.R;

public class ParkingInvoice1Fragment_ViewBinding implements Unbinder {
    private ParkingInvoice1Fragment target;
    private View btnNextView;

    public ParkingInvoice1Fragment_ViewBinding(final ParkingInvoice1Fragment target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the view is missing or has another type, so a layout without these
        // ids fails at bind time.
        target.tvEmptyMsg = Utils.findRequiredViewAsType(source, R.id.tv_empty_msg, "field 'tvEmptyMsg'", TextView.class);
        target.llEmpty = Utils.findRequiredViewAsType(source, R.id.ll_empty, "field 'llEmpty'", LinearLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", SwipeMenuRecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
        view = Utils.findRequiredView(source, R.id.btn_next, "method 'onViewClicked'");
        btnNextView = view;
        // The debouncing listener suppresses rapid repeat clicks, so a quick double tap does not
        // send two title requests.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        ParkingInvoice1Fragment target = this.target;
        // A second unbind throws instead of silently passing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvEmptyMsg = null;
        target.llEmpty = null;
        target.recyclerView = null;
        target.refreshLayout = null;

        // The listener is removed so the button no longer holds a reference to the fragment.
        btnNextView.setOnClickListener(null);
        btnNextView = null;

    }
}

/*
 * Connects ParkingOrderListActivity's annotated view fields and its back-button handler to the
 * views of the activity's layout, and unbind undoes that. Each field lookup throws if the id is
 * missing or the view has the wrong type. A second unbind throws because target is cleared on the
 * first.
 */
package com.selnelix.business.customerservice.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.selnelix.R;

public class ParkingOrderListActivity_ViewBinding implements Unbinder {
    private ParkingOrderListActivity target;

    /**
     * Kept only so unbind can remove the click listener set on the back button.
     */
    private View viewBtnBack;

    public ParkingOrderListActivity_ViewBinding(final ParkingOrderListActivity target, View source) {
        this.target = target;

        View view;
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvEmptyMsg = Utils.findRequiredViewAsType(source, R.id.tv_empty_msg, "field 'tvEmptyMsg'", TextView.class);
        target.llEmpty = Utils.findRequiredViewAsType(source, R.id.ll_empty, "field 'llEmpty'", LinearLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", SwipeMenuRecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
        view = Utils.findRequiredView(source, R.id.btn_back, "method 'onViewClicked'");
        viewBtnBack = view;
        // Repeat clicks in quick succession are dropped; the others call onViewClicked, which
        // takes no view argument because the back button is the only one bound.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });

    }

    @Override
    public void unbind() {
        ParkingOrderListActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.tvEmptyMsg = null;
        target.llEmpty = null;
        target.recyclerView = null;
        target.refreshLayout = null;

        viewBtnBack.setOnClickListener(null);
        viewBtnBack = null;
    }
}

/*
 * Connects ParkingCarsActivity's annotated view fields and its click handler to views found by id
 * under the given root view. Four fields are looked up with a required type check, and the back
 * and add buttons each get a debouncing listener that forwards the clicked view to onViewClicked.
 * unbind undoes all of this once, clearing the fields and detaching the listeners.
 */
package com.selnelix.business.customerservice.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selnelix.R;

public class ParkingCarsActivity_ViewBinding implements Unbinder {
    private ParkingCarsActivity target;

    /**
     * The button views are kept only so that unbind can remove their listeners.
     */
    private View viewBack;
    private View viewAdd;

    public ParkingCarsActivity_ViewBinding(final ParkingCarsActivity target, View source) {
        this.target = target;

        View view;
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.tvEmptyMsg = Utils.findRequiredViewAsType(source, R.id.tv_empty_msg, "field 'tvEmptyMsg'", TextView.class);
        target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", FrameLayout.class);
        // The id lookup fails when the view is missing, and the message names the bound method.
        view = Utils.findRequiredView(source, R.id.btn_back, "method 'onViewClicked'");
        viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_add, "method 'onViewClicked'");
        viewAdd = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        ParkingCarsActivity target = this.target;
        // target is cleared on the first call, so a second unbind throws instead of silently doing
        // nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.recyclerView = null;
        target.tvEmptyMsg = null;
        target.emptyView = null;

        // Removing the listeners drops the inner classes' references to the activity.
        viewBack.setOnClickListener(null);
        viewBack = null;
        viewAdd.setOnClickListener(null);
        viewAdd = null;
    }
}

/*
 * Binds ParkingInvoiceActivity's tab layout and view pager fields by id with a type check, and
 * sends back-button clicks through a debouncing listener to the no-argument onViewClicked. unbind
 * may run only once: it clears both fields and the listener.
 */
package com.selnelix.business.customerservice.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selnelix.R;

public class ParkingInvoiceActivity_ViewBinding implements Unbinder {
    private ParkingInvoiceActivity target;

    /**
     * Kept only so that unbind can detach the click listener.
     */
    private View viewBack;

    public ParkingInvoiceActivity_ViewBinding(final ParkingInvoiceActivity target, View source) {
        this.target = target;

        View view;
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
        view = Utils.findRequiredView(source, R.id.btn_back, "method 'onViewClicked'");
        viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        ParkingInvoiceActivity target = this.target;
        // A second call throws because target was already set to null by the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tabLayout = null;
        target.viewPager = null;

        viewBack.setOnClickListener(null);
        viewBack = null;
    }
}

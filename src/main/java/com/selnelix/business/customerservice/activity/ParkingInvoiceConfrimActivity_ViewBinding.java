/*
 * Connects ParkingInvoiceConfrimActivity's five text fields and its three buttons to views found
 * by id under the given root view. Each text field is looked up with a required type check. The
 * back, title and save buttons each get a debouncing listener that forwards the clicked view to
 * the shared onViewClicked, which tells them apart by id. unbind reverses this once, clearing the
 * fields and removing the listeners.
 */
package com.selnelix.business.customerservice.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selnelix.R;

public class ParkingInvoiceConfrimActivity_ViewBinding implements Unbinder {
    private ParkingInvoiceConfrimActivity target;

    /**
     * The three button views are kept only so that unbind can detach their listeners.
     */
    private View viewBack;
    private View viewTitle;
    private View viewSave;

    public ParkingInvoiceConfrimActivity_ViewBinding(final ParkingInvoiceConfrimActivity target, View source) {
        this.target = target;

        View view;
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
        target.tvInvoiceTitle = Utils.findRequiredViewAsType(source, R.id.tv_invoice_title, "field 'tvInvoiceTitle'", TextView.class);
        target.tvCode = Utils.findRequiredViewAsType(source, R.id.tv_code, "field 'tvCode'", TextView.class);
        target.tvEmail = Utils.findRequiredViewAsType(source, R.id.tv_email, "field 'tvEmail'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_back, "method 'onViewClicked'");
        viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Like the back button, this listener passes the clicked view on, which onViewClicked
        // needs to pick a branch.
        view = Utils.findRequiredView(source, R.id.btn_title, "method 'onViewClicked'");
        viewTitle = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Save clicks reach the title check and the confirmation dialog through the same
        // forwarding.
        view = Utils.findRequiredView(source, R.id.btn_save, "method 'onViewClicked'");
        viewSave = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        ParkingInvoiceConfrimActivity target = this.target;
        // target is nulled on the first call, so calling unbind twice throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.tvPrice = null;
        target.tvInvoiceTitle = null;
        target.tvCode = null;
        target.tvEmail = null;

        // Detaching the listeners ends their hold on the activity once it is unbound.
        viewBack.setOnClickListener(null);
        viewBack = null;
        viewTitle.setOnClickListener(null);
        viewTitle = null;
        viewSave.setOnClickListener(null);
        viewSave = null;
    }
}

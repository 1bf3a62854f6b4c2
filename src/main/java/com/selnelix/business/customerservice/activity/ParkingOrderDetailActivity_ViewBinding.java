/*
 * Connects ParkingOrderDetailActivity's annotated view fields and its onViewClicked handler to the
 * views of the activity's layout. The constructor looks up each view by id, assigns it into the
 * activity's fields, and attaches click listeners to the back, pay and cancel buttons. unbind
 * reverses this by nulling those fields and detaching the listeners. The binding holds the
 * activity as target until unbind, and a second unbind throws.
 */
package com.selnelix.business.customerservice.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selnelix.R;

public class ParkingOrderDetailActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; a null value marks the bindings as already released.
     */
    private ParkingOrderDetailActivity target;

    /**
     * Kept only so unbind can remove the click listeners set on these buttons.
     */
    private View viewBtnBack;
    private View viewBtnPay;
    private View viewBtnCancel;

    public ParkingOrderDetailActivity_ViewBinding(final ParkingOrderDetailActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup is required: if the layout lacks the id, or the view there has another type,
        // the lookup throws, and the quoted field name appears in its message.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvOrderNum = Utils.findRequiredViewAsType(source, R.id.tv_order_num, "field 'tvOrderNum'", TextView.class);
        target.tvArea = Utils.findRequiredViewAsType(source, R.id.tv_area, "field 'tvArea'", TextView.class);
        target.tvStartDate = Utils.findRequiredViewAsType(source, R.id.tv_start_date, "field 'tvStartDate'", TextView.class);
        target.tvLimit = Utils.findRequiredViewAsType(source, R.id.tv_limit, "field 'tvLimit'", TextView.class);
        target.tvEndDate = Utils.findRequiredViewAsType(source, R.id.tv_end_date, "field 'tvEndDate'", TextView.class);
        target.tvOrderPrice = Utils.findRequiredViewAsType(source, R.id.tv_order_price, "field 'tvOrderPrice'", TextView.class);
        target.tvPayPrice = Utils.findRequiredViewAsType(source, R.id.tv_pay_price, "field 'tvPayPrice'", TextView.class);
        target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
        target.tvUserPhone = Utils.findRequiredViewAsType(source, R.id.tv_user_phone, "field 'tvUserPhone'", TextView.class);
        target.tvUserCompany = Utils.findRequiredViewAsType(source, R.id.tv_user_company, "field 'tvUserCompany'", TextView.class);
        target.tvFinalPrice = Utils.findRequiredViewAsType(source, R.id.tv_final_price, "field 'tvFinalPrice'", TextView.class);
        target.tvCountMills = Utils.findRequiredViewAsType(source, R.id.tv_count_mills, "field 'tvCountMills'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.tvBottom = Utils.findRequiredViewAsType(source, R.id.tv_bottom, "field 'tvBottom'", TextView.class);
        target.llBottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'llBottom'", LinearLayout.class);
        // All three buttons forward to the same onViewClicked, which switches on the view id;
        // DebouncingOnClickListener drops repeat clicks that arrive in quick succession before
        // forwarding.
        view = Utils.findRequiredView(source, R.id.btn_back, "method 'onViewClicked'");
        viewBtnBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_pay, "method 'onViewClicked'");
        viewBtnPay = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onViewClicked'");
        viewBtnCancel = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

    }

    @Override
    public void unbind() {
        ParkingOrderDetailActivity target = this.target;
        // Because target is cleared on the first call, a second call fails here instead of
        // clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.tvOrderNum = null;
        target.tvArea = null;
        target.tvStartDate = null;
        target.tvLimit = null;
        target.tvEndDate = null;
        target.tvOrderPrice = null;
        target.tvPayPrice = null;
        target.tvUserName = null;
        target.tvUserPhone = null;
        target.tvUserCompany = null;
        target.tvFinalPrice = null;
        target.tvCountMills = null;
        target.recyclerView = null;
        target.tvBottom = null;
        target.llBottom = null;

        // Listeners are removed so the buttons no longer refer back to the activity.
        viewBtnBack.setOnClickListener(null);
        viewBtnBack = null;
        viewBtnPay.setOnClickListener(null);
        viewBtnPay = null;
        viewBtnCancel.setOnClickListener(null);
        viewBtnCancel = null;
    }
}

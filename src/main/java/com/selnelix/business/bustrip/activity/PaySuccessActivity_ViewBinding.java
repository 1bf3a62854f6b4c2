/*
 * Connects the three buttons of the pay-success layout to PaySuccessActivity.onViewClicked when
 * ButterKnife.bind runs, and detaches them again in unbind.
 */
package com.selnelix.business.bustrip.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selnelix.R;

public class PaySuccessActivity_ViewBinding implements Unbinder {
    private PaySuccessActivity target;
    private View         backView;
    private View         goTicketView;
    private View         goHomeView;

    public PaySuccessActivity_ViewBinding(final PaySuccessActivity paySuccessActivity, View view) {
        this.target = paySuccessActivity;
        // findRequiredView fails with an exception mentioning onViewClicked if the id is missing
        // from the layout.
        this.backView = Utils.findRequiredView(view, R.id.btn_back, "method 'onViewClicked'");
        // The debouncing listener drops a second tap that arrives before the first has been
        // handled, so one press starts one navigation.
        this.backView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                paySuccessActivity.onViewClicked(view);
            }
        });
        this.goTicketView = Utils.findRequiredView(view, R.id.tv_bus_pay_success_go_ticket, "method 'onViewClicked'");
        this.goTicketView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                paySuccessActivity.onViewClicked(view);
            }
        });
        this.goHomeView = Utils.findRequiredView(view, R.id.tv_bus_pay_success_go_home, "method 'onViewClicked'");
        this.goHomeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                paySuccessActivity.onViewClicked(view);
            }
        });
    }

    @Override
    public void unbind() {
        // Valid only once: target is cleared first, so a second call throws. Removing the
        // listeners drops their references to the activity.
        if (this.target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        this.backView.setOnClickListener(null);
        this.backView = null;
        this.goTicketView.setOnClickListener(null);
        this.goTicketView = null;
        this.goHomeView.setOnClickListener(null);
        this.goHomeView = null;
    }
}

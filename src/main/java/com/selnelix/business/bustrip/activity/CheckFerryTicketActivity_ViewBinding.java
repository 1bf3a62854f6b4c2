package com.selnelix.business.bustrip.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selnelix.R;

/**
 * Wires the four clickable views of CheckFerryTicketActivity to its onViewClicked, and removes
 * that wiring on unbind. The constructor looks each view up by id and keeps it in a field so
 * unbind can clear its listener later. Every listener is a debouncing one that forwards the
 * clicked view, so the switch in onViewClicked decides the action by id.
 */
public class CheckFerryTicketActivity_ViewBinding implements Unbinder {

    private CheckFerryTicketActivity target;
    private View btnBackView;
    private View minusView;
    private View plusView;
    private View checkView;


    public CheckFerryTicketActivity_ViewBinding(CheckFerryTicketActivity target, View view) {
        this.target = target;

        // findRequiredView throws if the id is absent from the layout; the last argument names the
        // bound method in that error message.
        View btnView = Utils.findRequiredView(view, R.id.btn_back, "method 'onViewClicked'");
        btnBackView = btnView;
        btnView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        View minuView = Utils.findRequiredView(view, R.id.rl_bus_check_ferry_ticket_minus, "method 'onViewClicked'");
        minusView = minuView;
        minuView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        View plusViews = Utils.findRequiredView(view, R.id.rl_bus_check_ferry_ticket_plus, "method 'onViewClicked'");
        plusView = plusViews;
        plusViews.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        View checkViews = Utils.findRequiredView(view, R.id.tv_bus_check_ferry_ticket, "method 'onViewClicked'");
        checkView = checkViews;
        checkViews.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind throws, because target is already null after the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        // Clearing each listener and view field drops the references that led back to the
        // activity.
        btnBackView.setOnClickListener(null);
        btnBackView = null;
        minusView.setOnClickListener(null);
        minusView = null;
        plusView.setOnClickListener(null);
        plusView = null;
        checkView.setOnClickListener(null);
        checkView = null;
    }
}

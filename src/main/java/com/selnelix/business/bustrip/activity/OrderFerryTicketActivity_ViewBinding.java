/*
 * Binds four required views of the ferry-ticket order screen (back button, minus, plus and the
 * ticket text) so that a click on any of them reaches the activity's onViewClicked with the
 * clicked view. The constructor looks up each view in the source hierarchy, attaches a debouncing
 * listener and keeps the view in a field. unbind must be called once afterwards: it detaches every
 * listener and drops the references, and a second call throws IllegalStateException.
 */
package com.selnelix.business.bustrip.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selnelix.R;

public class OrderFerryTicketActivity_ViewBinding implements Unbinder {
  private OrderFerryTicketActivity target;

  private View viewBack;

  private View viewMinus;

  private View viewPlus;

  private View viewTicket;

  public OrderFerryTicketActivity_ViewBinding(final OrderFerryTicketActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source; the text names the binding in that
    // error.
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onViewClicked'");
    viewBack = view;
    // The debouncing listener suppresses rapid repeated clicks before forwarding to the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_bus_order_ferry_ticket_minus, "method 'onViewClicked'");
    viewMinus = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_bus_order_ferry_ticket_plus, "method 'onViewClicked'");
    viewPlus = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_bus_order_ferry_ticket, "method 'onViewClicked'");
    viewTicket = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is read into a local and then nulled, so a repeated unbind finds null and fails
    // fast.
    OrderFerryTicketActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Listeners are cleared before the fields are dropped, so the views no longer hold callbacks
    // that reference the activity.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewMinus.setOnClickListener(null);
    viewMinus = null;
    viewPlus.setOnClickListener(null);
    viewPlus = null;
    viewTicket.setOnClickListener(null);
    viewTicket = null;
  }
}

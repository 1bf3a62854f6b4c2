/*
 * Assigns ParkingInvoice3Fragment's annotated fields from the inflated layout and routes taps on
 * btn_next to onViewClicked; unbind reverses both.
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

public class ParkingInvoice3Fragment_ViewBinding implements Unbinder {
  private ParkingInvoice3Fragment target;

  private View btnNextView;

  public ParkingInvoice3Fragment_ViewBinding(final ParkingInvoice3Fragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing from the layout or the view has another
    // type.
    target.tvEmptyMsg = Utils.findRequiredViewAsType(source, R.id.tv_empty_msg, "field 'tvEmptyMsg'", TextView.class);
    target.llEmpty = Utils.findRequiredViewAsType(source, R.id.ll_empty, "field 'llEmpty'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onViewClicked'");
    target.btnNext = Utils.castView(view, R.id.btn_next, "field 'btnNext'", TextView.class);
    btnNextView = view;
    // The debouncing listener drops rapid repeat taps, so onViewClicked runs once for a burst of
    // taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", SwipeMenuRecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    ParkingInvoice3Fragment target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvEmptyMsg = null;
    target.llEmpty = null;
    target.btnNext = null;
    target.recyclerView = null;
    target.refreshLayout = null;

    // Removing the listener stops the button from keeping a reference to the fragment.
    btnNextView.setOnClickListener(null);
    btnNextView = null;
  }
}

/*
 * Binds ParkingCarChooseActivity's title, list, empty-state message and empty panel, and forwards
 * the back and OK clicks to onViewClicked through debounced listeners. unbind nulls those activity
 * fields, detaches both listeners and throws if it is called a second time.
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

public class ParkingCarChooseActivity_ViewBinding implements Unbinder {
  private ParkingCarChooseActivity target;

  private View btnBack;

  private View btnOk;

  /**
   * A layout missing any of these ids, or holding a view of the wrong type, makes the lookup throw
   * during binding.
   */
  public ParkingCarChooseActivity_ViewBinding(final ParkingCarChooseActivity target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.tvEmptyMsg = Utils.findRequiredViewAsType(source, R.id.tv_empty_msg, "field 'tvEmptyMsg'", TextView.class);
    target.llEmpty = Utils.findRequiredViewAsType(source, R.id.ll_empty, "field 'llEmpty'", LinearLayout.class);
    // Both buttons go to the one onViewClicked, which tells them apart by id.
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onViewClicked'");
    btnBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_ok, "method 'onViewClicked'");
    btnOk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Nulling target before clearing the fields means a repeated call fails fast with
   * IllegalStateException.
   */
  @Override
  public void unbind() {
    ParkingCarChooseActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.recyclerView = null;
    target.tvEmptyMsg = null;
    target.llEmpty = null;

    // The button views are kept only so their listeners, which reference the activity, can be
    // removed here.
    btnBack.setOnClickListener(null);
    btnBack = null;
    btnOk.setOnClickListener(null);
    btnOk = null;
  }
}

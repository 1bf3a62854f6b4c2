/*
 * Connects EmployeeCardChargeActivity's back and title-right views to its onViewClicked handler.
 * It keeps references to both views so that unbind can detach their listeners later. The
 * constructor fails through Utils.findRequiredView if either id is missing from source.
 */
package com.selnelix.business.customerservice.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selnelix.R;

public class EmployeeCardChargeActivity_ViewBinding implements Unbinder {
  private EmployeeCardChargeActivity target;

  private View btnBackView;

  private View titleRightView;

  public EmployeeCardChargeActivity_ViewBinding(final EmployeeCardChargeActivity target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onViewClicked'");
    btnBackView = view;
    // ButterKnife's DebouncingOnClickListener drops rapid repeat clicks, so one tap triggers one
    // call to onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.title_right, "method 'onViewClicked'");
    titleRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    EmployeeCardChargeActivity target = this.target;
    // target is the bound-state flag, so a second unbind throws instead of detaching twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    btnBackView.setOnClickListener(null);
    btnBackView = null;
    titleRightView.setOnClickListener(null);
    titleRightView = null;
  }
}

/*
 * Connects six views in OrderLicenseActivity's layout to its onViewClicked handler and can undo
 * that. The constructor looks up each view by id in source, keeps it in a field, and sets a
 * listener that forwards the click. unbind clears the target and removes every listener.
 */
package com.selnelix.business.bustrip.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selnelix.R;

public class OrderLicenseActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, so a second unbind call throws.
   */
  private OrderLicenseActivity target;

  private View viewBtnBack;

  private View viewTitleRight;

  private View viewSite;

  private View viewPersonalPay;

  private View viewOrderButton;

  private View viewTransparentBg;

  public OrderLicenseActivity_ViewBinding(final OrderLicenseActivity target, View source) {
    this.target = target;

    View view;
    // ButterKnife's findRequiredView throws if the id is missing from source, and the string
    // describes the binding in that error.
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onViewClicked'");
    viewBtnBack = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap does not run
    // onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_bus_order_license_title_right, "method 'onViewClicked'");
    viewTitleRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_bus_order_license_site, "method 'onViewClicked'");
    viewSite = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_bus_order_license_personal_pay, "method 'onViewClicked'");
    viewPersonalPay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_bus_order_license_bt, "method 'onViewClicked'");
    viewOrderButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.release_transtantbg_layout, "method 'onViewClicked'");
    viewTransparentBg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Fails fast when called twice instead of touching views that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing each listener lets the views drop the anonymous listeners, which hold a reference
    // to the activity.
    viewBtnBack.setOnClickListener(null);
    viewBtnBack = null;
    viewTitleRight.setOnClickListener(null);
    viewTitleRight = null;
    viewSite.setOnClickListener(null);
    viewSite = null;
    viewPersonalPay.setOnClickListener(null);
    viewPersonalPay = null;
    viewOrderButton.setOnClickListener(null);
    viewOrderButton = null;
    viewTransparentBg.setOnClickListener(null);
    viewTransparentBg = null;
  }
}

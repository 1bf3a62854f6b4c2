/*
 * Connects SettingsActivity's back, phone and password views to its onViewClicked method and later
 * removes those connections. Each view is found by id in source and given a ButterKnife
 * DebouncingOnClickListener that passes the view on. unbind clears target and all three listeners,
 * and a second call throws.
 */
package com.selnelix.basis.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selnelix.R;

public class SettingsActivity_ViewBinding implements Unbinder {
  private SettingsActivity target;

  /**
   * Kept so unbind can reach the same views to remove their listeners.
   */
  private View backView;
  private View phoneView;
  private View pwdView;

  public SettingsActivity_ViewBinding(final SettingsActivity target, View source) {
    this.target = target;

    View view;
    // Utils.findRequiredView throws if the id is absent from source, and the text names the method
    // in that error.
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_phone, "method 'onViewClicked'");
    phoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_pwd, "method 'onViewClicked'");
    pwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Guards against a second call, since the view fields are already null after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Clearing each listener drops the anonymous classes that capture target, so the views no
    // longer hold the activity.
    backView.setOnClickListener(null);
    backView = null;
    phoneView.setOnClickListener(null);
    phoneView = null;
    pwdView.setOnClickListener(null);
    pwdView = null;
  }
}

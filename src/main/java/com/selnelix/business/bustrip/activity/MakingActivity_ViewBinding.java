/*
 * Attaches a debouncing click listener to MakingActivity's back button that calls onViewClicked.
 * unbind removes that listener, drops both references, and throws if it is called a second time.
 */
package com.selnelix.business.bustrip.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selnelix.R;

public class MakingActivity_ViewBinding implements Unbinder {
  private MakingActivity target;

  private View viewBack;

  public MakingActivity_ViewBinding(final MakingActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onViewClicked'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The clicked view is not passed on, because onViewClicked takes no parameter and handles
        // only this button.
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    MakingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}

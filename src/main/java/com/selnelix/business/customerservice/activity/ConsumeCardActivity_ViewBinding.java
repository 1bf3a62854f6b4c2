/*
 * Connects ConsumeCardActivity's two title buttons to onViewClicked. The constructor finds
 * btn_back and tv_title_right in source, failing if either is absent, and gives each a debouncing
 * listener that forwards the clicked view. unbind removes both listeners and drops the references,
 * and a second unbind throws.
 */
package com.selnelix.business.customerservice.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selnelix.R;

public class ConsumeCardActivity_ViewBinding implements Unbinder {
  private ConsumeCardActivity target;

  private View viewBtnBack;

  private View viewTitleRight;

  public ConsumeCardActivity_ViewBinding(final ConsumeCardActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is not in source. The string names the bound method for
    // that error message.
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onViewClicked'");
    viewBtnBack = view;
    // DebouncingOnClickListener filters rapid repeat clicks before calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_title_right, "method 'onViewClicked'");
    viewTitleRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // target doubles as the bound flag: once nulled, any later unbind call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewBtnBack.setOnClickListener(null);
    viewBtnBack = null;
    viewTitleRight.setOnClickListener(null);
    viewTitleRight = null;
  }
}

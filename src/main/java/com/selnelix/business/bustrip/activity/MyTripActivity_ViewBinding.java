/*
 * Wires MyTripActivity's back and reload views to its onViewClicked through debouncing click
 * listeners. Each listener passes the clicked view, so the activity can switch on its id. No
 * fields are assigned into the activity. unbind removes both listeners, drops the references and
 * throws on a second call.
 */
package com.selnelix.business.bustrip.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selnelix.R;

public class MyTripActivity_ViewBinding implements Unbinder {
  private MyTripActivity target;

  private View viewBack;

  private View viewReload;

  public MyTripActivity_ViewBinding(final MyTripActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onViewClicked'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // findRequiredView fails if the reload view is missing from the layout.
    view = Utils.findRequiredView(source, R.id.reload_button, "method 'onViewClicked'");
    viewReload = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    MyTripActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    viewBack.setOnClickListener(null);
    viewBack = null;
    viewReload.setOnClickListener(null);
    viewReload = null;
  }
}

/*
 * Connects SelectMaleActivity's back, male and female views to its onViewClicked method and later
 * removes those connections. The constructor finds each view by id in source and attaches a
 * ButterKnife DebouncingOnClickListener that passes the clicked view on. unbind clears the target
 * reference and every listener, and may be called only once. The kept view fields exist so that
 * unbind can reach the same views again.
 */
package com.selnelix.basis.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selnelix.R;

public class SelectMaleActivity_ViewBinding implements Unbinder {
  private SelectMaleActivity target;

  /**
   * Held only so unbind can remove the listener from the same view.
   */
  private View backView;
  private View maleView;
  private View femaleView;

  public SelectMaleActivity_ViewBinding(final SelectMaleActivity target, View source) {
    this.target = target;

    View view;
    // Utils.findRequiredView throws if the id is absent from source; the text is used in that
    // error message.
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.male_rb, "method 'onViewClicked'");
    maleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.female_rb, "method 'onViewClicked'");
    femaleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // A second call fails fast instead of touching views that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing the listeners drops the anonymous classes that capture target, so the views stop
    // holding the activity.
    backView.setOnClickListener(null);
    backView = null;
    maleView.setOnClickListener(null);
    maleView = null;
    femaleView.setOnClickListener(null);
    femaleView = null;
  }
}

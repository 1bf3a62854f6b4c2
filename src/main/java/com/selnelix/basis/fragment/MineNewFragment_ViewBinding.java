/*
 * Wires MineNewFragment's views from an inflated layout into its fields and routes avatar taps to
 * onViewClicked. unbind reverses this: it nulls every bound field and removes the avatar listener.
 * It can run only once per binding.
 */
package com.selnelix.basis.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selnelix.R;
import com.selnelix.common.view.RoundImageView;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

/**
 * Binds MineNewFragment's views and its avatar click, and clears them again in unbind().
 */
public class MineNewFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, which uses the null value to detect a second unbind.
   */
  private MineNewFragment target;

  /**
   * Kept only so unbind can remove the click listener it set.
   */
  private View viewIcon;

  public MineNewFragment_ViewBinding(final MineNewFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks iv_icon; the description string names the field
    // and method in that error.
    view = Utils.findRequiredView(source, R.id.iv_icon, "field 'ivIcon' and method 'onViewClicked'");
    target.ivIcon = Utils.castView(view, R.id.iv_icon, "field 'ivIcon'", RoundImageView.class);
    viewIcon = view;
    // DebouncingOnClickListener drops a second click arriving before the first has been handled,
    // so rapid taps open at most one action.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    // Each required lookup fails at bind time if the view is missing or has a different type, so
    // layout changes surface immediately.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.rlEmployee = Utils.findRequiredViewAsType(source, R.id.rl_employee, "field 'rlEmployee'", RelativeLayout.class);
    target.rlVisitor = Utils.findRequiredViewAsType(source, R.id.rl_visitor, "field 'rlVisitor'", RelativeLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", SwipeMenuRecyclerView.class);
  }

  @Override
  public void unbind() {
    MineNewFragment target = this.target;
    // Calling unbind a second time throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivIcon = null;
    target.tvName = null;
    target.rlEmployee = null;
    target.rlVisitor = null;
    target.recyclerView = null;

    // Removes the listener so the view no longer refers to the fragment after unbinding.
    viewIcon.setOnClickListener(null);
    viewIcon = null;
  }
}

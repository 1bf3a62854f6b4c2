/*
 * Assigns OneCardActivity's tabLayout and viewPager fields from the source view and routes
 * btn_back clicks to onViewClicked. unbind reverses both steps, clearing the fields and the click
 * listener.
 */
package com.selnelix.business.customerservice.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selnelix.R;

public class OneCardActivity_ViewBinding implements Unbinder {
  private OneCardActivity target;

  private View btnBackView;

  public OneCardActivity_ViewBinding(final OneCardActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view is not of the given class, so
    // binding fails at once rather than leaving a null field.
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onViewClicked'");
    btnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // onViewClicked takes no arguments, so the clicked view is dropped here.
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    OneCardActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;

    btnBackView.setOnClickListener(null);
    btnBackView = null;
  }
}

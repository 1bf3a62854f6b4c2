/*
 * ButterKnife view binding for MessageActivity. The constructor looks up the required tab bar and
 * pager by id and assigns them to the activity's fields. It sends clicks on the back button and
 * the title to onViewClicked through debouncing listeners, and keeps those views so unbind can
 * detach them. unbind clears the fields and listeners and can run only once.
 */
package com.selnelix.basis.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selnelix.R;

public class MessageActivity_ViewBinding implements Unbinder {
  private MessageActivity target;

  private View btnBackView;

  private View titleView;

  public MessageActivity_ViewBinding(final MessageActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type. The quoted text names the field in that error.
    target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", TabLayout.class);
    target.vpView = Utils.findRequiredViewAsType(source, R.id.vp_view, "field 'vpView'", ViewPager.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onViewClicked'");
    btnBackView = view;
    // DebouncingOnClickListener drops further clicks until it re-enables, so a quick double tap
    // calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_title, "method 'onViewClicked'");
    titleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MessageActivity target = this.target;
    // A second call to unbind throws, because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabs = null;
    target.vpView = null;

    // Removing the listeners stops these views from calling back into the released activity.
    btnBackView.setOnClickListener(null);
    btnBackView = null;
    titleView.setOnClickListener(null);
    titleView = null;
  }
}

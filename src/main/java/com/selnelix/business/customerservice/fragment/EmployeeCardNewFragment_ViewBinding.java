/*
 * Connects the fragment's annotated fields to views in the inflated layout and sends clicks on the
 * three preset buttons and the submit button to onViewClicked. The constructor does all of the
 * lookups and listener setup at once. unbind reverses this exactly once: it nulls the fields,
 * removes the listeners and drops the fragment reference.
 */
package com.selnelix.business.customerservice.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selnelix.R;
import com.selnelix.basis.view.ClearEditText;

public class EmployeeCardNewFragment_ViewBinding implements Unbinder {
  /**
   * Becomes null in unbind, which is how a second unbind call is detected.
   */
  private EmployeeCardNewFragment target;

  /**
   * Each clickable view is kept so unbind can remove its listener.
   */
  private View rbTwoHundredView;

  private View rbOneHundredView;

  private View rbFiveFiftyView;

  private View btnSubmitView;

  public EmployeeCardNewFragment_ViewBinding(final EmployeeCardNewFragment target, View source) {
    this.target = target;

    View view;
    // Throws if a view with the id is missing or is not the expected type, so a layout without any
    // of these ids fails at bind time.
    target.tvBalance = Utils.findRequiredViewAsType(source, R.id.tv_balance, "field 'tvBalance'", TextView.class);
    target.tvCardNum = Utils.findRequiredViewAsType(source, R.id.tv_card_num, "field 'tvCardNum'", TextView.class);
    target.tvAllZe = Utils.findRequiredViewAsType(source, R.id.tv_all_ze, "field 'tvAllZe'", TextView.class);
    target.tvDengyu = Utils.findRequiredViewAsType(source, R.id.tv_dengyu, "field 'tvDengyu'", TextView.class);
    target.tvFirst = Utils.findRequiredViewAsType(source, R.id.tv_first, "field 'tvFirst'", TextView.class);
    target.tvJiahao = Utils.findRequiredViewAsType(source, R.id.tv_jiahao, "field 'tvJiahao'", TextView.class);
    target.tvSecond = Utils.findRequiredViewAsType(source, R.id.tv_second, "field 'tvSecond'", TextView.class);
    target.etPrice = Utils.findRequiredViewAsType(source, R.id.et_price, "field 'etPrice'", ClearEditText.class);
    view = Utils.findRequiredView(source, R.id.rb_two_hundred, "method 'onViewClicked'");
    rbTwoHundredView = view;
    // The debouncing listener drops rapid repeat taps, so one tap cannot send submit twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_one_hundred, "method 'onViewClicked'");
    rbOneHundredView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_five_fifty, "method 'onViewClicked'");
    rbFiveFiftyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_submit, "method 'onViewClicked'");
    btnSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    EmployeeCardNewFragment target = this.target;
    // A second call throws instead of clearing the bindings again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBalance = null;
    target.tvCardNum = null;
    target.tvAllZe = null;
    target.tvDengyu = null;
    target.tvFirst = null;
    target.tvJiahao = null;
    target.tvSecond = null;
    target.etPrice = null;

    // Removing the listeners stops the views from holding the fragment through the anonymous
    // listeners.
    rbTwoHundredView.setOnClickListener(null);
    rbTwoHundredView = null;
    rbOneHundredView.setOnClickListener(null);
    rbOneHundredView = null;
    rbFiveFiftyView.setOnClickListener(null);
    rbFiveFiftyView = null;
    btnSubmitView.setOnClickListener(null);
    btnSubmitView = null;
  }
}

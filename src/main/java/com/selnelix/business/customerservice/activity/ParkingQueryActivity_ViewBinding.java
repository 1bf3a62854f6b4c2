/*
 * Connects ParkingQueryActivity's annotated fields and click handler to the views of an inflated
 * layout. The constructor looks up each id in source, casts the view to the field's type and
 * stores it on target. Five clickable views also get a DebouncingOnClickListener that forwards to
 * onViewClicked, and each is kept in a field here so unbind can detach it. unbind clears the
 * target's view fields and these listeners, and can run only once per binding.
 */
package com.selnelix.business.customerservice.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selnelix.R;

public class ParkingQueryActivity_ViewBinding implements Unbinder {
  private ParkingQueryActivity target;

  /**
   * Held only so unbind can remove this view's click listener.
   */
  private View viewNext;

  private View viewBook;

  private View viewParkingArea;

  private View viewBack;

  private View viewAgree;

  public ParkingQueryActivity_ViewBinding(final ParkingQueryActivity target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // findRequiredView fails if the id is absent, and its message names both the field and the
    // click method that need the view.
    view = Utils.findRequiredView(source, R.id.tv_parking_area, "field 'tvParkingArea' and method 'onViewClicked'");
    target.tvParkingArea = Utils.castView(view, R.id.tv_parking_area, "field 'tvParkingArea'", TextView.class);
    viewParkingArea = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvInfo = Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'tvInfo'", TextView.class);
    target.tvFee = Utils.findRequiredViewAsType(source, R.id.tv_fee, "field 'tvFee'", TextView.class);
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.check_box, "field 'checkBox'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.tv_book, "field 'tvBook' and method 'onViewClicked'");
    target.tvBook = Utils.castView(view, R.id.tv_book, "field 'tvBook'", TextView.class);
    viewBook = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onViewClicked'");
    target.btnNext = Utils.castView(view, R.id.btn_next, "field 'btnNext'", TextView.class);
    viewNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Back and agree have no field on the activity, so only the click listener is attached.
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onViewClicked'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_agree, "method 'onViewClicked'");
    viewAgree = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    ParkingQueryActivity target = this.target;
    // target is set to null just below, so a second unbind call ends here with an exception.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.tvTitle = null;
    target.tvParkingArea = null;
    target.tvInfo = null;
    target.tvFee = null;
    target.checkBox = null;
    target.tvBook = null;
    target.btnNext = null;

    // Removing the listeners drops the view references to the anonymous classes, which hold the
    // activity.
    viewParkingArea.setOnClickListener(null);
    viewParkingArea = null;
    viewBook.setOnClickListener(null);
    viewBook = null;
    viewNext.setOnClickListener(null);
    viewNext = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewAgree.setOnClickListener(null);
    viewAgree = null;
  }
}

/*
 * Binds eleven view fields of ParkingApplyActivity and routes its back, choose-car and commit
 * clicks to onViewClicked. The constructor assigns each @BindView field straight onto the
 * activity, then wires the three buttons with DebouncingOnClickListener so rapid repeat taps are
 * suppressed. Only the button views are kept here, because unbind needs them to detach their
 * listeners. unbind nulls every field it set on the activity and refuses to run twice.
 */
package com.selnelix.business.customerservice.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.xuezj.dragchooselibrary.view.DragChooseView;
import com.selnelix.R;

public class ParkingApplyActivity_ViewBinding implements Unbinder {
  private ParkingApplyActivity target;

  private View btnBack;

  private View btnChooseCar;

  private View btnCommit;

  /**
   * Each lookup throws if its id is missing from the layout or, for the typed lookups, if the view
   * is not of the given class. A layout change therefore shows up at bind time instead of as a
   * null field later.
   */
  public ParkingApplyActivity_ViewBinding(final ParkingApplyActivity target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvStartDate = Utils.findRequiredViewAsType(source, R.id.tv_start_date, "field 'tvStartDate'", TextView.class);
    target.tvEndDate = Utils.findRequiredViewAsType(source, R.id.tv_end_date, "field 'tvEndDate'", TextView.class);
    target.tvMonths = Utils.findRequiredViewAsType(source, R.id.tv_months, "field 'tvMonths'", TextView.class);
    target.tvCarNum = Utils.findRequiredViewAsType(source, R.id.tv_car_num, "field 'tvCarNum'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    target.tvCompany = Utils.findRequiredViewAsType(source, R.id.tv_company, "field 'tvCompany'", TextView.class);
    target.dragView = Utils.findRequiredViewAsType(source, R.id.drag_view, "field 'dragView'", DragChooseView.class);
    target.tvParkArea = Utils.findRequiredViewAsType(source, R.id.tv_park_area, "field 'tvParkArea'", TextView.class);
    target.tvParkName = Utils.findRequiredViewAsType(source, R.id.tv_park_name, "field 'tvParkName'", TextView.class);
    // The three buttons share onViewClicked, which switches on view.getId(), so every id wired
    // here needs a case there or its click does nothing.
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onViewClicked'");
    btnBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_choose_car, "method 'onViewClicked'");
    btnChooseCar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_commit, "method 'onViewClicked'");
    btnCommit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Clearing this.target first makes a repeated call throw IllegalStateException instead of
   * touching fields that are already null.
   */
  @Override
  public void unbind() {
    ParkingApplyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field the constructor assigned on the activity is reset, so the activity stops
    // referencing the old view hierarchy.
    target.tvTitle = null;
    target.tvStartDate = null;
    target.tvEndDate = null;
    target.tvMonths = null;
    target.tvCarNum = null;
    target.tvName = null;
    target.tvPhone = null;
    target.tvCompany = null;
    target.dragView = null;
    target.tvParkArea = null;
    target.tvParkName = null;

    // Listeners are detached before the stored views are dropped, because the anonymous listeners
    // hold the activity.
    btnBack.setOnClickListener(null);
    btnBack = null;
    btnChooseCar.setOnClickListener(null);
    btnChooseCar = null;
    btnCommit.setOnClickListener(null);
    btnCommit = null;
  }
}

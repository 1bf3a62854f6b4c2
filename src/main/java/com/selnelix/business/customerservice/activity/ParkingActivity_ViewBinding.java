/*
 * Binds a ParkingActivity's title text and seven clickable views, and forwards every click to the
 * activity's single onViewClicked handler. The constructor looks up each view by id and attaches a
 * DebouncingOnClickListener, which suppresses rapid repeat clicks. unbind undoes this: it clears
 * the title field on the activity, detaches each listener and drops each stored view. The click
 * views are kept as fields only so that unbind can reach them later.
 */
package com.selnelix.business.customerservice.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selnelix.R;

/**
 * Holds the bound activity until unbind runs; a null target marks the bindings as already cleared.
 */
public class ParkingActivity_ViewBinding implements Unbinder {
  private ParkingActivity target;

  private View btnBack;

  private View rl01;

  private View rl02;

  private View rl03;

  private View rl04;

  private View rl05;

  private View rl06;

  /**
   * findRequiredView and findRequiredViewAsType throw if the layout lacks an id, so a missing view
   * fails here at bind time rather than at first click. Each of the seven click views gets its own
   * listener, and every listener calls the same onViewClicked, so the activity has to tell the
   * views apart by their ids.
   */
  public ParkingActivity_ViewBinding(final ParkingActivity target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // The view is stored in a field before it is wired, because unbind has to reach it again to
    // remove the listener.
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onViewClicked'");
    btnBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_01, "method 'onViewClicked'");
    rl01 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_02, "method 'onViewClicked'");
    rl02 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_03, "method 'onViewClicked'");
    rl03 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_04, "method 'onViewClicked'");
    rl04 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_05, "method 'onViewClicked'");
    rl05 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_06, "method 'onViewClicked'");
    rl06 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * A second call throws IllegalStateException. target is nulled before any field is cleared, so a
   * failure partway through still counts as unbound.
   */
  @Override
  public void unbind() {
    ParkingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;

    // Removing the listener breaks the link from a view back to the activity, so the view no
    // longer holds the activity through the anonymous class.
    btnBack.setOnClickListener(null);
    btnBack = null;
    rl01.setOnClickListener(null);
    rl01 = null;
    rl02.setOnClickListener(null);
    rl02 = null;
    rl03.setOnClickListener(null);
    rl03 = null;
    rl04.setOnClickListener(null);
    rl04 = null;
    rl05.setOnClickListener(null);
    rl05 = null;
    rl06.setOnClickListener(null);
    rl06 = null;
  }
}

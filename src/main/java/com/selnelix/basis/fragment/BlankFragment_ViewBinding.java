/*
 * Binds a BlankFragment's views from a source view and routes its clicks. The constructor assigns
 * sixteen view fields on the target and attaches debounced click listeners to five buttons, all of
 * which forward to target.onViewClicked. unbind undoes this by clearing the target's fields and
 * the five listeners, and it can succeed only once per binding.
 */
package com.selnelix.basis.fragment;

import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gongwen.marqueen.MarqueeView;
import com.selnelix.R;
import com.youth.banner.Banner;

public class BlankFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the binding as already released.
   */
  private BlankFragment target;

  /**
   * The five click views are kept only so that unbind can detach their listeners.
   */
  private View viewSearchMore;

  private View viewTopBus;

  private View viewTopPark;

  private View viewTopCard;

  private View viewTopMsg;

  public BlankFragment_ViewBinding(final BlankFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws IllegalStateException naming the field when the id is missing from source
    // or the view has another type.
    target.topView = Utils.findRequiredViewAsType(source, R.id.top_view, "field 'topView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.marqueeView = Utils.findRequiredViewAsType(source, R.id.marquee_view, "field 'marqueeView'", MarqueeView.class);
    target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", Banner.class);
    target.midView = Utils.findRequiredViewAsType(source, R.id.mid_view, "field 'midView'", RecyclerView.class);
    target.flTop = Utils.findRequiredViewAsType(source, R.id.fl_top, "field 'flTop'", FrameLayout.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'searchView'", RecyclerView.class);
    target.ivBottom = Utils.findRequiredViewAsType(source, R.id.iv_bottom, "field 'ivBottom'", ImageView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", NestedScrollView.class);
    target.tvTopMsgNum = Utils.findRequiredViewAsType(source, R.id.tv_top_msg_num, "field 'tvTopMsgNum'", TextView.class);
    target.rlToolBar = Utils.findRequiredViewAsType(source, R.id.rl_tool_bar, "field 'rlToolBar'", RelativeLayout.class);
    target.announcementRecycler = Utils.findRequiredViewAsType(source, R.id.announcement_recycler, "field 'announcementRecycler'", RecyclerView.class);
    target.lineBusQuery = Utils.findRequiredViewAsType(source, R.id.line_bus_query, "field 'lineBusQuery'", LinearLayout.class);
    target.parkingPermitProcessing = Utils.findRequiredViewAsType(source, R.id.parking_permit_processing, "field 'parkingPermitProcessing'", LinearLayout.class);
    target.oneClickRepair = Utils.findRequiredViewAsType(source, R.id.one_click_repair, "field 'oneClickRepair'", LinearLayout.class);
    target.announcementInfo = Utils.findRequiredViewAsType(source, R.id.announcementInfo, "field 'announcementInfo'", LinearLayout.class);
    // The description names onViewClicked, so a missing button is reported against that method.
    view = Utils.findRequiredView(source, R.id.btn_search_more, "method 'onViewClicked'");
    viewSearchMore = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a fast double tap reaches
    // onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All five buttons share target.onViewClicked, which gets the clicked view to tell them
        // apart.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_top_bus, "method 'onViewClicked'");
    viewTopBus = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_top_park, "method 'onViewClicked'");
    viewTopPark = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_top_card, "method 'onViewClicked'");
    viewTopCard = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_top_msg, "method 'onViewClicked'");
    viewTopMsg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind call finds target null and throws IllegalStateException.
    BlankFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before anything else, so a call that fails partway still counts as
    // unbound.
    this.target = null;

    // Nulling the fields drops the fragment's references to views of the released layout.
    target.topView = null;
    target.refreshLayout = null;
    target.marqueeView = null;
    target.banner = null;
    target.midView = null;
    target.flTop = null;
    target.searchView = null;
    target.ivBottom = null;
    target.scrollView = null;
    target.tvTopMsgNum = null;
    target.rlToolBar = null;
    target.announcementRecycler = null;
    target.lineBusQuery = null;
    target.parkingPermitProcessing = null;
    target.oneClickRepair = null;
    target.announcementInfo = null;

    // The listeners are removed from the kept views because each anonymous listener holds the
    // target.
    viewSearchMore.setOnClickListener(null);
    viewSearchMore = null;
    viewTopBus.setOnClickListener(null);
    viewTopBus = null;
    viewTopPark.setOnClickListener(null);
    viewTopPark = null;
    viewTopCard.setOnClickListener(null);
    viewTopCard = null;
    viewTopMsg.setOnClickListener(null);
    viewTopMsg = null;
  }
}

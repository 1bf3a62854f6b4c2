/*
 * Connects SearchDetailActivity's annotated fields and click handler to the inflated layout. The
 * constructor looks up each id in the source view, casts the view to the field's type and assigns
 * it to the target. The five clickable views also get a debouncing listener that forwards to
 * onViewClicked, and they are kept here so that unbind can detach them. unbind clears every field
 * and listener, and it may run only once.
 */
package com.selnelix.business.customerservice.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selnelix.R;
import com.selnelix.common.view.RoundImageView;

import me.codeboy.android.aligntextview.AlignTextView;

public class SearchDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; null means the bindings are already cleared.
   */
  private SearchDetailActivity target;

  /**
   * Kept only so unbind can remove the click listeners; btnBackView has no matching field on the
   * activity.
   */
  private View ivPicView;
  private View btnNoticeView;
  private View tvCloseView;
  private View btnRightView;
  private View btnBackView;

  /**
   * A missing id or a wrong view type makes the Utils lookups throw at once, with the quoted field
   * description in the message.
   */
  public SearchDetailActivity_ViewBinding(SearchDetailActivity target, View source) {
    this.target = target;

    // Reused temporary that holds each clickable view while its field and listener are set.
    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", RoundImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.ivState = Utils.findRequiredViewAsType(source, R.id.iv_state, "field 'ivState'", ImageView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvDes = Utils.findRequiredViewAsType(source, R.id.tv_des, "field 'tvDes'", TextView.class);
    // Clickable views use findRequiredView plus castView instead of findRequiredViewAsType, so the
    // untyped view can be stored and given a listener.
    view = Utils.findRequiredView(source, R.id.iv_pic, "field 'ivPic' and method 'onViewClicked'");
    target.ivPic = Utils.castView(view, R.id.iv_pic, "field 'ivPic'", ImageView.class);
    ivPicView = view;
    // Debouncing drops rapid repeat clicks; every listener calls the same onViewClicked, which
    // switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvTag = Utils.findRequiredViewAsType(source, R.id.tv_tag, "field 'tvTag'", TextView.class);
    target.tvLoc = Utils.findRequiredViewAsType(source, R.id.tv_loc, "field 'tvLoc'", TextView.class);
    target.tvLostTime = Utils.findRequiredViewAsType(source, R.id.tv_lost_time, "field 'tvLostTime'", TextView.class);
    target.tvKey = Utils.findRequiredViewAsType(source, R.id.tv_key, "field 'tvKey'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_notice, "field 'btnNotice' and method 'onViewClicked'");
    target.btnNotice = Utils.castView(view, R.id.btn_notice, "field 'btnNotice'", TextView.class);
    btnNoticeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_close, "field 'tvClose' and method 'onViewClicked'");
    target.tvClose = Utils.castView(view, R.id.tv_close, "field 'tvClose'", TextView.class);
    tvCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.rlTop = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'rlTop'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_right, "field 'btnRight' and method 'onViewClicked'");
    target.btnRight = Utils.castView(view, R.id.btn_right, "field 'btnRight'", ImageView.class);
    btnRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", AlignTextView.class);
    target.tvNoNotice = Utils.findRequiredViewAsType(source, R.id.tv_no_notice, "field 'tvNoNotice'", TextView.class);
    // The back button only needs a click handler, so no field on the activity is set.
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onViewClicked'");
    btnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    SearchDetailActivity target = this.target;
    // A second call to unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so the guard above trips on any later call.
    this.target = null;

    // Drops the view references so the activity no longer holds on to the layout.
    target.tvTitle = null;
    target.ivIcon = null;
    target.tvName = null;
    target.ivState = null;
    target.tvTime = null;
    target.tvDes = null;
    target.ivPic = null;
    target.tvTag = null;
    target.tvLoc = null;
    target.tvLostTime = null;
    target.tvKey = null;
    target.recyclerView = null;
    target.btnNotice = null;
    target.tvClose = null;
    target.rlTop = null;
    target.btnRight = null;
    target.tvTip = null;
    target.tvNoNotice = null;

    // Listeners are detached before their references are dropped, because after this point nothing
    // here can reach those views.
    ivPicView.setOnClickListener(null);
    ivPicView = null;
    btnNoticeView.setOnClickListener(null);
    btnNoticeView = null;
    tvCloseView.setOnClickListener(null);
    tvCloseView = null;
    btnRightView.setOnClickListener(null);
    btnRightView = null;
    btnBackView.setOnClickListener(null);
    btnBackView = null;
  }
}

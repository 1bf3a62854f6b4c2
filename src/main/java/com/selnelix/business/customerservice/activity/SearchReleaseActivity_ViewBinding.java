/*
 * Connects SearchReleaseActivity's annotated fields to the views in its layout and sends every
 * bound click to its onViewClicked. The constructor looks up each view by id, casts it and assigns
 * it to the target, and keeps every clickable view so that unbind can detach its listener later.
 * unbind is meant to be called once: it clears the target's view fields and each listener, and a
 * second call throws.
 */
package com.selnelix.business.customerservice.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selnelix.R;

public class SearchReleaseActivity_ViewBinding implements Unbinder {
    /**
     * This is set to null by unbind, and that null is how a repeated unbind is detected.
     */
    private SearchReleaseActivity target;

    /**
     * The clickable views are kept here only so that unbind can remove their listeners.
     */
    private View viewBtnRelease;

    private View viewBtnBack;

    private View viewIvDel;

    private View viewIvPic;

    private View viewTvTime;

    public SearchReleaseActivity_ViewBinding(final SearchReleaseActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is missing or the view has the wrong type, and
        // the quoted description is used in that error message.
        target.etDes = Utils.findRequiredViewAsType(source, R.id.et_des, "field 'etDes'", EditText.class);
        view = Utils.findRequiredView(source, R.id.iv_pic, "field 'ivPic' and method 'onViewClicked'");
        target.ivPic = Utils.castView(view, R.id.iv_pic, "field 'ivPic'", ImageView.class);
        viewIvPic = view;
        // DebouncingOnClickListener ignores a further click that arrives before the first one has
        // been handled, so the picker or request is not started twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", TextView.class);
        target.etTag = Utils.findRequiredViewAsType(source, R.id.et_tag, "field 'etTag'", EditText.class);
        target.etLoc = Utils.findRequiredViewAsType(source, R.id.et_loc, "field 'etLoc'", EditText.class);
        view = Utils.findRequiredView(source, R.id.tv_time, "field 'tvTime' and method 'onViewClicked'");
        target.tvTime = Utils.castView(view, R.id.tv_time, "field 'tvTime'", TextView.class);
        viewTvTime = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_release, "field 'btnRelease' and method 'onViewClicked'");
        target.btnRelease = Utils.castView(view, R.id.btn_release, "field 'btnRelease'", TextView.class);
        viewBtnRelease = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvNum = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tvNum'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_del, "field 'ivDel' and method 'onViewClicked'");
        target.ivDel = Utils.castView(view, R.id.iv_del, "field 'ivDel'", ImageView.class);
        viewIvDel = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // btn_back has no field, only a click handler, so nothing is cast here.
        view = Utils.findRequiredView(source, R.id.btn_back, "method 'onViewClicked'");
        viewBtnBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        SearchReleaseActivity target = this.target;
        // A second call finds target already null and fails instead of clearing the bindings
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields stops the activity from keeping views after unbinding.
        target.etDes = null;
        target.ivPic = null;
        target.tvTip = null;
        target.etTag = null;
        target.etLoc = null;
        target.tvTime = null;
        target.btnRelease = null;
        target.tvTitle = null;
        target.tvNum = null;
        target.ivDel = null;

        // Each listener is removed before its reference is dropped, so the views no longer call
        // into the target.
        viewIvPic.setOnClickListener(null);
        viewIvPic = null;
        viewTvTime.setOnClickListener(null);
        viewTvTime = null;
        viewBtnRelease.setOnClickListener(null);
        viewBtnRelease = null;
        viewIvDel.setOnClickListener(null);
        viewIvDel = null;
        viewBtnBack.setOnClickListener(null);
        viewBtnBack = null;
    }
}

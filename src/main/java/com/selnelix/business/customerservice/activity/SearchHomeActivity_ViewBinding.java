/*
 * Looks up the search-square activity's views by id and stores them in its fields, routing taps on
 * the add, right and back buttons to onViewClicked through debouncing listeners. unbind reverses
 * all of this and may run only once.
 */
package com.selnelix.business.customerservice.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.selnelix.R;

public class SearchHomeActivity_ViewBinding implements Unbinder {
    private SearchHomeActivity target;
    private View btnAddView;
    private View btnRightView;
    private View btnBackView;

    public SearchHomeActivity_ViewBinding(final SearchHomeActivity target, View source) {
        this.target = target;

        View view;
        // The add button is both stored in a field and given a click listener, so its view is also
        // kept for unbind.
        view = Utils.findRequiredView(source, R.id.btn_add, "field 'btnAdd' and method 'onViewClicked'");
        target.btnAdd = Utils.castView(view, R.id.btn_add, "field 'btnAdd'", TextView.class);
        btnAddView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_right, "field 'btnRight' and method 'onViewClicked'");
        target.btnRight = Utils.castView(view, R.id.btn_right, "field 'btnRight'", ImageView.class);
        btnRightView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", SwipeMenuRecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
        // The back button gets only a click listener and no field, so the activity reaches it only
        // through onViewClicked.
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
        SearchHomeActivity target = this.target;
        // A second call finds target already null and throws, so unbinding must happen exactly
        // once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnAdd = null;
        target.tvTitle = null;
        target.btnRight = null;
        target.recyclerView = null;
        target.refreshLayout = null;

        // Removing the listeners drops their references to the activity before the saved views are
        // released.
        btnAddView.setOnClickListener(null);
        btnAddView = null;
        btnRightView.setOnClickListener(null);
        btnRightView = null;
        btnBackView.setOnClickListener(null);
        btnBackView = null;
    }
}

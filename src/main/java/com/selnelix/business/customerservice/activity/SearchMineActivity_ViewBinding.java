/*
 * Stores the personal-list activity's title, list and refresh views in its fields and sends
 * back-button taps to its no-argument onViewClicked through a debouncing listener; unbind clears
 * them and may run only once.
 */
package com.selnelix.business.customerservice.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.selnelix.R;

public class SearchMineActivity_ViewBinding implements Unbinder {
    private SearchMineActivity target;
    private View btnBackView;

    public SearchMineActivity_ViewBinding(final SearchMineActivity target, View source) {
        this.target = target;

        View view;
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", SwipeMenuRecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
        view = Utils.findRequiredView(source, R.id.btn_back, "method 'onViewClicked'");
        btnBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Calls the no-argument onViewClicked, which closes the activity.
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        SearchMineActivity target = this.target;
        // A second call finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.recyclerView = null;
        target.refreshLayout = null;

        // Removes the back button's listener so the view no longer holds a reference to the
        // activity.
        btnBackView.setOnClickListener(null);
        btnBackView = null;
    }
}

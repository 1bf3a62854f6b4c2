/*
 * ButterKnife binding that finds R.id.recycler_view in the inflated view, stores it in the
 * fragment's recyclerView field and nulls that field again on unbind.
 */
package com.selnelix.business.customerservice.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.selnelix.R;

public class OfficeLifeNewFragment_ViewBinding implements Unbinder {
    private OfficeLifeNewFragment target;

    public OfficeLifeNewFragment_ViewBinding(OfficeLifeNewFragment target, View source) {
        this.target = target;

        // Throws if the layout has no view with this id or the view is not a
        // SwipeMenuRecyclerView.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", SwipeMenuRecyclerView.class);
    }

    @Override
    public void unbind() {
        OfficeLifeNewFragment target = this.target;
        // A second unbind throws, because the first one already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
    }
}

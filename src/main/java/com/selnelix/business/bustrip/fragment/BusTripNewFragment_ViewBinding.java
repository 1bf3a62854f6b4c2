/*
 * Binds BusTripNewFragment's recyclerView field to its view and releases it again. The constructor
 * looks the view up by id in the source view. unbind drops both the target and the field, and
 * rejects a second call.
 */
package com.selnelix.business.bustrip.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.selnelix.R;

public class BusTripNewFragment_ViewBinding implements Unbinder {
  private BusTripNewFragment target;

  public BusTripNewFragment_ViewBinding(BusTripNewFragment target, View source) {
    this.target = target;

    // Fails with an exception naming the field if the id is absent or the view is not a
    // SwipeMenuRecyclerView.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", SwipeMenuRecyclerView.class);
  }

  @Override
  public void unbind() {
    BusTripNewFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the field, so any later unbind finds null and throws.
    this.target = null;

    target.recyclerView = null;
  }
}

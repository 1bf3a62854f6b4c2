/*
 * Binds a TicketListFragment to its layout. The constructor finds the list, refresh, loading and
 * no-data views by id and stores them in the fragment's fields. It also puts debounced click
 * listeners on the search area and the reload button, both forwarding to onViewClicked. unbind,
 * which the fragment calls from onDestroyView, clears those fields and listeners and throws
 * IllegalStateException if called again.
 */
package com.selnelix.business.bustrip.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.selnelix.R;

public class TicketListFragment_ViewBinding implements Unbinder {
  private TicketListFragment target;

  /**
   * Kept only so unbind can remove its click listener.
   */
  private View searchView;

  private View reloadButton;

  public TicketListFragment_ViewBinding(final TicketListFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with an error naming the field if the id is missing or the view is of
    // another class, so the bound layout must contain all of these ids.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", SwipeMenuRecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.loading_layout, "field 'loadingLayout'", RelativeLayout.class);
    target.nodataLayout = Utils.findRequiredViewAsType(source, R.id.nodata_layout, "field 'nodataLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.rl_bus_ticket_list_search, "method 'onViewClicked'");
    searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.reload_button, "method 'onViewClicked'");
    reloadButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    TicketListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.refreshLayout = null;
    target.loadingLayout = null;
    target.nodataLayout = null;

    // Listeners are detached before the references are dropped, so the views stop holding
    // listeners that capture the fragment.
    searchView.setOnClickListener(null);
    searchView = null;
    reloadButton.setOnClickListener(null);
    reloadButton = null;
  }
}

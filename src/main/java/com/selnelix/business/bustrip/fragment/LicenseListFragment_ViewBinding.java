/*
 * Wires a LicenseListFragment to the views inside a source view. The constructor looks up each
 * required view by id, stores it in the fragment's fields, and puts debounced click listeners on
 * three views. All three listeners forward to the fragment's onViewClicked, so the fragment tells
 * the views apart by id. The clickable views are also kept here so unbind can detach their
 * listeners. unbind must follow the constructor exactly once: it nulls the fragment's view fields
 * and the listener references, and a second call throws IllegalStateException.
 */
package com.selnelix.business.bustrip.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selnelix.R;

public class LicenseListFragment_ViewBinding implements Unbinder {
  /**
   * The bound fragment; unbind sets it to null, which is how a repeated unbind is detected.
   */
  private LicenseListFragment target;

  /**
   * The clickable views are held only so unbind can remove their listeners; they are not given to
   * the fragment.
   */
  private View licenseView;

  private View reloadButton;

  private View applyLicenseView;

  public LicenseListFragment_ViewBinding(final LicenseListFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup is required: the description string names the target field and goes into the
    // error Butter Knife's Utils throws when the id is missing or the view is of another class, so
    // the layout must contain every id below.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.loading_layout, "field 'loadingLayout'", RelativeLayout.class);
    target.nodataLayout = Utils.findRequiredViewAsType(source, R.id.nodata_layout, "field 'nodataLayout'", FrameLayout.class);
    target.tvBusLicenseItemName = Utils.findRequiredViewAsType(source, R.id.tv_bus_license_item_name, "field 'tvBusLicenseItemName'", TextView.class);
    target.tvBusLicenseItemStart = Utils.findRequiredViewAsType(source, R.id.tv_bus_license_item_start, "field 'tvBusLicenseItemStart'", TextView.class);
    target.tvBusLicenseItemEnd = Utils.findRequiredViewAsType(source, R.id.tv_bus_license_item_end, "field 'tvBusLicenseItemEnd'", TextView.class);
    target.tvBusLicenseItemDate = Utils.findRequiredViewAsType(source, R.id.tv_bus_license_item_date, "field 'tvBusLicenseItemDate'", TextView.class);
    target.tvBusLicenseItemOnsite = Utils.findRequiredViewAsType(source, R.id.tv_bus_license_item_onsite, "field 'tvBusLicenseItemOnsite'", TextView.class);
    target.tvBusLicenseItemListperson = Utils.findRequiredViewAsType(source, R.id.tv_bus_license_item_listperson, "field 'tvBusLicenseItemListperson'", TextView.class);
    target.ivBusLicenseItemApplyStatus = Utils.findRequiredViewAsType(source, R.id.iv_bus_license_item_apply_status, "field 'ivBusLicenseItemApplyStatus'", ImageView.class);
    target.tvBusLicenseItemStarttime = Utils.findRequiredViewAsType(source, R.id.tv_bus_license_item_starttime, "field 'tvBusLicenseItemStarttime'", TextView.class);
    target.tvBusLicenseItemListpersonUnit = Utils.findRequiredViewAsType(source, R.id.tv_bus_license_item_listperson_unit, "field 'tvBusLicenseItemListpersonUnit'", TextView.class);
    target.tvBusLicenseItemBt = Utils.findRequiredViewAsType(source, R.id.tv_bus_license_item_bt, "field 'tvBusLicenseItemBt'", TextView.class);
    target.ivBusLicenseItemStatus = Utils.findRequiredViewAsType(source, R.id.iv_bus_license_item_status, "field 'ivBusLicenseItemStatus'", ImageView.class);
    target.llBusLicenseIndexIce = Utils.findRequiredViewAsType(source, R.id.ll_bus_license_index_ice, "field 'llBusLicenseIndexIce'", LinearLayout.class);
    // Clickable views are looked up without a type because only setOnClickListener is needed.
    // DebouncingOnClickListener drops rapid repeated clicks and passes the clicked view on, so
    // onViewClicked can switch on its id.
    view = Utils.findRequiredView(source, R.id.rl_bus_license, "method 'onViewClicked'");
    licenseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The reload button and the apply view share the same handler; onViewClicked separates them by
    // getId().
    view = Utils.findRequiredView(source, R.id.reload_button, "method 'onViewClicked'");
    reloadButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_apply_license, "method 'onViewClicked'");
    applyLicenseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    LicenseListFragment target = this.target;
    // target is cleared first, so any later unbind fails at once instead of nulling the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.loadingLayout = null;
    target.nodataLayout = null;
    target.tvBusLicenseItemName = null;
    target.tvBusLicenseItemStart = null;
    target.tvBusLicenseItemEnd = null;
    target.tvBusLicenseItemDate = null;
    target.tvBusLicenseItemOnsite = null;
    target.tvBusLicenseItemListperson = null;
    target.ivBusLicenseItemApplyStatus = null;
    target.tvBusLicenseItemStarttime = null;
    target.tvBusLicenseItemListpersonUnit = null;
    target.tvBusLicenseItemBt = null;
    target.ivBusLicenseItemStatus = null;
    target.llBusLicenseIndexIce = null;

    // Listeners are removed before the references are dropped, so the views stop holding the
    // anonymous listeners that capture the fragment.
    licenseView.setOnClickListener(null);
    licenseView = null;
    reloadButton.setOnClickListener(null);
    reloadButton = null;
    applyLicenseView.setOnClickListener(null);
    applyLicenseView = null;
  }
}

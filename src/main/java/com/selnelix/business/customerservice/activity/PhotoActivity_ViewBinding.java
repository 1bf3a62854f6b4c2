/*
 * Binds PhotoActivity's photoView field to R.id.photo_view in the given view tree and forwards its
 * debounced clicks to onViewClicked. unbind clears the field and the listener. A second unbind
 * call throws IllegalStateException because target has already been set to null.
 */
package com.selnelix.business.customerservice.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.chrisbanes.photoview.PhotoView;
import com.selnelix.R;

public class PhotoActivity_ViewBinding implements Unbinder {
  private PhotoActivity target;

  /**
   * The photo view is kept here so unbind can detach its listener after the field on the activity
   * has been cleared.
   */
  private View viewPhoto;

  public PhotoActivity_ViewBinding(final PhotoActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.photo_view, "field 'photoView' and method 'onViewClicked'");
    target.photoView = Utils.castView(view, R.id.photo_view, "field 'photoView'", PhotoView.class);
    viewPhoto = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    PhotoActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.photoView = null;

    viewPhoto.setOnClickListener(null);
    viewPhoto = null;
  }
}

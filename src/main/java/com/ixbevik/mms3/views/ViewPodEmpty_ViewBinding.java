/*
 * Binds and clears the tvEmpty field of a ViewPodEmpty: the constructor looks up lbl_empty in the
 * source view, and unbind nulls the field and forgets the target.
 */
package com.ixbevik.mms3.views;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixbevik.mms3.R;

public class ViewPodEmpty_ViewBinding implements Unbinder {
  private ViewPodEmpty target;

  public ViewPodEmpty_ViewBinding(ViewPodEmpty target) {
    this(target, target);
  }

  public ViewPodEmpty_ViewBinding(ViewPodEmpty target, View source) {
    this.target = target;

    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.lbl_empty, "field 'tvEmpty'", TextView.class);
  }

  @Override
  public void unbind() {
    ViewPodEmpty target = this.target;
    // A second unbind call fails here because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvEmpty = null;
  }
}

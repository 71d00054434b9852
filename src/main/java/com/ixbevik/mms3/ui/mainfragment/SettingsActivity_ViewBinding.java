/*
 * Links SettingsActivity's tvAppVersion to the tv_version view inside a given root, and clears it
 * again on unbind. findRequiredViewAsType throws if that view is missing or not a TextView, and a
 * second unbind throws.
 */
package com.ixbevik.mms3.ui.mainfragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixbevik.mms3.R;

public class SettingsActivity_ViewBinding implements Unbinder {
  private SettingsActivity target;

  public SettingsActivity_ViewBinding(SettingsActivity target, View source) {
    this.target = target;

    target.tvAppVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvAppVersion'", TextView.class);
  }

  @Override
  public void unbind() {
    SettingsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAppVersion = null;
  }
}

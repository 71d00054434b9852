/*
 * Holds the tvSongCategory binding for a ViewItemSongCategory: construction finds tv_song_category
 * in the source view, which defaults to the target itself, and unbind clears the field and the
 * stored target.
 */
package com.ixbevik.mms3.views.items;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixbevik.mms3.R;

public class ViewItemSongCategory_ViewBinding implements Unbinder {
  private ViewItemSongCategory target;

  public ViewItemSongCategory_ViewBinding(ViewItemSongCategory target) {
    this(target, target);
  }

  public ViewItemSongCategory_ViewBinding(ViewItemSongCategory target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or is not a TextView, so a layout mismatch
    // surfaces at bind time.
    target.tvSongCategory = Utils.findRequiredViewAsType(source, R.id.tv_song_category, "field 'tvSongCategory'", TextView.class);
  }

  @Override
  public void unbind() {
    ViewItemSongCategory target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSongCategory = null;
  }
}

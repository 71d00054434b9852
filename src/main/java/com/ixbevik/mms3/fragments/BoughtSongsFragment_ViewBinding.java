/*
 * Binds three views of the bought-songs layout to fields of BoughtSongsFragment and releases them
 * again. The constructor looks up each id under source and stores the typed view in the fragment.
 * unbind nulls those fields and its own target.
 */
package com.ixbevik.mms3.fragments;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixbevik.mms3.R;
import com.ixbevik.mms3.views.ViewPodEmpty;

public class BoughtSongsFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks the bindings as cleared.
   */
  private BoughtSongsFragment target;

  public BoughtSongsFragment_ViewBinding(BoughtSongsFragment target, View source) {
    this.target = target;

    // The layout must contain all three ids with these view types; otherwise
    // findRequiredViewAsType throws.
    target.lvSongs = Utils.findRequiredViewAsType(source, R.id.lv_songs, "field 'lvSongs'", ExpandableListView.class);
    target.flBoughtSongsContainer = Utils.findRequiredViewAsType(source, R.id.fl_bought_songs_container, "field 'flBoughtSongsContainer'", FrameLayout.class);
    target.vpEmpty = Utils.findRequiredViewAsType(source, R.id.vp_empty_bought_songs, "field 'vpEmpty'", ViewPodEmpty.class);
  }

  @Override
  public void unbind() {
    BoughtSongsFragment target = this.target;
    // Unbinding is allowed once only; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these assignments the fragment holds no reference to the three views.
    target.lvSongs = null;
    target.flBoughtSongsContainer = null;
    target.vpEmpty = null;
  }
}

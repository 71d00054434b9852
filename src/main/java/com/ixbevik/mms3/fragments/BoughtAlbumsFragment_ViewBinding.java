/*
 * Wires the fragment's list and empty-view fields to views found by ID in the inflated layout, and
 * clears them again on unbind.
 */
package com.ixbevik.mms3.fragments;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixbevik.mms3.R;
import com.ixbevik.mms3.views.ViewPodEmpty;

public class BoughtAlbumsFragment_ViewBinding implements Unbinder {
  private BoughtAlbumsFragment target;

  public BoughtAlbumsFragment_ViewBinding(BoughtAlbumsFragment target, View source) {
    this.target = target;

    target.lvBoughtAlbums = Utils.findRequiredViewAsType(source, R.id.lv_bought_albums, "field 'lvBoughtAlbums'", ListView.class);
    target.vpEmpty = Utils.findRequiredViewAsType(source, R.id.vp_empty_bought_albums, "field 'vpEmpty'", ViewPodEmpty.class);
  }

  @Override
  public void unbind() {
    BoughtAlbumsFragment target = this.target;
    // A second unbind throws because the first one sets target to null; clearing the fields drops
    // the fragment's references to the views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvBoughtAlbums = null;
    target.vpEmpty = null;
  }
}

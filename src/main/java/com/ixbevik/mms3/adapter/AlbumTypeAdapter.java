/*
 * Feeds album types to a plain one-line list, reusing rows and setting each row's text to the
 * type's title.
 */
package com.ixbevik.mms3.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixbevik.mms3.model.ObjAlbumType;

import java.util.ArrayList;

/**
 * Album type rows of the search-by-type list; each row shows the type's title.
 */
public class AlbumTypeAdapter extends BaseAdapter {

    private ArrayList<ObjAlbumType> albumTypes;

    public AlbumTypeAdapter(ArrayList<ObjAlbumType> albumTypes) {
        this.albumTypes = albumTypes;
    }

    @Override
    public int getCount() {
        return albumTypes.size();
    }

    @Override
    public ObjAlbumType getItem(int position) {
        return albumTypes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as IDs; no setter replaces the list, so they stay valid for the
        // adapter's life.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The platform layout's root is a TextView, which is why the row can be cast straight
            // to one below.
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(getItem(position).getTitle());
        return convertView;
    }
}

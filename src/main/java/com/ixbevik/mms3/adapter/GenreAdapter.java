/*
 * Feeds genres to a plain one-line list, reusing rows and setting each row's text to the genre
 * name.
 */
package com.ixbevik.mms3.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixbevik.mms3.model.ObjGenre;

import java.util.ArrayList;

/**
 * Genre rows of the search-by-genre list; each row shows the genre name.
 */
public class GenreAdapter extends BaseAdapter {

    private ArrayList<ObjGenre> genres;

    public GenreAdapter(ArrayList<ObjGenre> genres) {
        this.genres = genres;
    }

    @Override
    public int getCount() {
        return genres.size();
    }

    @Override
    public ObjGenre getItem(int position) {
        return genres.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as IDs; the list given to the constructor is never replaced, so they
        // stay valid.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // simple_list_item_1 has a TextView as its root, which is why the row is cast directly
            // below.
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(getItem(position).getGenreName());
        return convertView;
    }
}

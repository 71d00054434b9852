/*
 * Shows songs in the platform's two-line row: the title on top, and a subtitle built from the
 * English title and the featuring artists.
 */
package com.ixbevik.mms3.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixbevik.mms3.model.SongObj;

import java.util.ArrayList;

/**
 * Song rows: the title, and below it the English title and the featuring artists (whichever are
 * not empty).
 */
public class SongListAdapter extends BaseAdapter {

    private ArrayList<SongObj> songs;

    public SongListAdapter(ArrayList<SongObj> songs) {
        this.songs = songs;
    }

    @Override
    public int getCount() {
        return songs.size();
    }

    @Override
    public SongObj getItem(int position) {
        return songs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // simple_list_item_2 holds text1 and text2, which are looked up below by their
            // platform IDs.
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        SongObj song = getItem(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(song.getTitle());

        String subtitle = song.getEngTitle();
        String artists = song.getFeaturingArtists();
        if (!TextUtils.isEmpty(artists)) {
            // English title "Rain" and artists "A, B" give "Rain - A, B"; an empty English title
            // gives "A, B"; empty artists leave the English title alone, which may itself be
            // empty.
            subtitle = TextUtils.isEmpty(subtitle) ? artists : subtitle + " - " + artists;
        }
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(subtitle);
        return convertView;
    }
}

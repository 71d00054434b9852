package com.ixbevik.mms3.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.ixbevik.mms3.model.ArtistObj;

import java.util.ArrayList;

/**
 * A-Z artist list. resource must be a layout whose root is a TextView (e.g.
 * android.R.layout.simple_list_item_1); each row shows the artist's English name. The sections
 * are "#" (any name not starting with a letter) and A to Z.
 */
public class A_Z_Adapter extends ArrayAdapter<ArtistObj> implements SectionIndexer {

    private static final String SECTIONS = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    public A_Z_Adapter(Context context, int resource, ArrayList<ArtistObj> artists) {
        super(context, resource, artists);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(getItem(position).getArtistEngName());
        return view;
    }

    @Override
    public Object[] getSections() {
        String[] sections = new String[SECTIONS.length()];
        for (int i = 0; i < sections.length; i++) {
            sections[i] = String.valueOf(SECTIONS.charAt(i));
        }
        return sections;
    }

    /**
     * The first row of the section, or of the nearest earlier section that has rows.
     */
    @Override
    public int getPositionForSection(int section) {
        for (int i = section; i >= 0; i--) {
            for (int j = 0; j < getCount(); j++) {
                if (getSectionForPosition(j) == i) {
                    return j;
                }
            }
        }
        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        String name = getItem(position).getArtistEngName();
        if (name == null || name.length() == 0) {
            return 0;
        }
        int section = SECTIONS.indexOf(Character.toUpperCase(name.charAt(0)));
        return section < 0 ? 0 : section;
    }
}

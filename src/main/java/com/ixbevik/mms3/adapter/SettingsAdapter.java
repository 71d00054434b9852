/*
 * Feeds settings to a plain one-line list, reusing rows and setting each row's text to the
 * setting's title.
 */
package com.ixbevik.mms3.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixbevik.mms3.model.ObjSetting;

import java.util.ArrayList;

/**
 * Settings rows; each row shows the setting's title.
 */
public class SettingsAdapter extends BaseAdapter {

    private ArrayList<ObjSetting> settings;

    public SettingsAdapter(ArrayList<ObjSetting> settings) {
        this.settings = settings;
    }

    @Override
    public int getCount() {
        return settings.size();
    }

    @Override
    public ObjSetting getItem(int position) {
        return settings.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as IDs; the constructor's list is never swapped, so they stay valid.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The platform row is a bare TextView, which is why it is cast directly below.
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(getItem(position).getTitle());
        return convertView;
    }
}

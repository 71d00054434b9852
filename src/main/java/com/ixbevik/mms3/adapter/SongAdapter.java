package com.ixbevik.mms3.adapter;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.ixbevik.mms3.R;
import com.ixbevik.mms3.controllers.SongListController;
import com.ixbevik.mms3.model.SongCategory;
import com.ixbevik.mms3.player.SongModel;
import com.ixbevik.mms3.views.items.ViewItemSongCategory;

import java.util.ArrayList;

/**
 * Bought songs grouped by category. Group keys are those of BoughtSongsFragment: 0 "Downloaded
 * Songs", 1 "Not Downloaded Yet"; positions are indexes, so the downloaded group, when present,
 * is at index 0. Child rows show the title, and downloaded songs also a delete button. Taps go to
 * the SongListController with the song and its group and child positions.
 */
public class SongAdapter extends BaseExpandableListAdapter {

    private static final int GROUP_DOWNLOADED = 0;
    private static final int GROUP_NOT_DOWNLOADED = 1;

    private SongListController controller;
    private SparseArray<SongCategory> groups = new SparseArray<>();
    private ArrayList<ArrayList<SongModel>> children = new ArrayList<>();

    public SongAdapter(SongListController controller) {
        this.controller = controller;
    }

    /**
     * Replaces the groups; each starts with no children until setChildren fills it. The array is
     * copied, so adding or removing groups here leaves the caller's untouched.
     */
    public void setGroups(SparseArray<SongCategory> groups) {
        this.groups = groups.clone();
        children = new ArrayList<>();
        for (int i = 0; i < groups.size(); i++) {
            children.add(new ArrayList<SongModel>());
        }
        notifyDataSetChanged();
    }

    /**
     * The list is copied, so moving songs between groups leaves the caller's lists untouched.
     */
    public void setChildren(int groupIndex, ArrayList<SongModel> songs) {
        children.set(groupIndex, new ArrayList<>(songs));
        notifyDataSetChanged();
    }

    /**
     * Moves the song just downloaded from its row to the downloaded group.
     */
    public void addDownloadedSong(SongModel song, int groupPosition, int childPosition) {
        removeChild(groupPosition, childPosition);
        children.get(groupIndex(GROUP_DOWNLOADED, "Downloaded Songs")).add(song);
        notifyDataSetChanged();
    }

    /**
     * Moves the song whose file was deleted back to the not-downloaded group. Its id goes back to
     * 0, the fragment's mark of a song without a file, so a tap downloads it again.
     */
    public void deleteDownloadedSong(SongModel song, int groupPosition, int childPosition) {
        removeChild(groupPosition, childPosition);
        song.setId(0);
        children.get(groupIndex(GROUP_NOT_DOWNLOADED, "Not Downloaded Yet")).add(song);
        notifyDataSetChanged();
    }

    /**
     * A group left empty is removed, as a reload would not show it.
     */
    private void removeChild(int groupPosition, int childPosition) {
        children.get(groupPosition).remove(childPosition);
        if (children.get(groupPosition).isEmpty()) {
            groups.removeAt(groupPosition);
            children.remove(groupPosition);
        }
    }

    /**
     * Index of the group with this key, created first if missing.
     */
    private int groupIndex(int key, String title) {
        int index = groups.indexOfKey(key);
        if (index < 0) {
            groups.put(key, new SongCategory(title, key));
            index = groups.indexOfKey(key);
            children.add(index, new ArrayList<SongModel>());
        }
        return index;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return children.get(groupPosition).size();
    }

    @Override
    public SongCategory getGroup(int groupPosition) {
        return groups.valueAt(groupPosition);
    }

    @Override
    public SongModel getChild(int groupPosition, int childPosition) {
        return children.get(groupPosition).get(childPosition);
    }

    /**
     * The group key, so the list keeps a group expanded when its index changes.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groups.keyAt(groupPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_song_category, parent, false);
        }
        ((ViewItemSongCategory) convertView).setData(getGroup(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_song, parent, false);
        }
        TextView tvTitle = convertView.findViewById(R.id.tv_song_title);
        Button btnDelete = convertView.findViewById(R.id.btn_delete_song);

        final SongModel song = getChild(groupPosition, childPosition);
        tvTitle.setText(song.getTitle());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                controller.onTapSong(song, groupPosition, childPosition);
            }
        });

        if (groups.keyAt(groupPosition) == GROUP_DOWNLOADED) {
            btnDelete.setVisibility(View.VISIBLE);
            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    controller.onTapDeleteSong(song, groupPosition, childPosition);
                }
            });
        } else {
            btnDelete.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}

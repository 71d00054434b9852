/*
 * Builds a fresh page view for each festival playlist when the ViewPager asks for it, filling in
 * the name and image and wiring a tap that starts AlbumListActivity. The adapter itself adds pages
 * to the container and removes them, and each page view is also the key object the pager tracks.
 */
package com.ixbevik.mms3.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.ixbevik.mms3.R;
import com.ixbevik.mms3.model.PlaylistObj;
import com.ixbevik.mms3.ui.AlbumListActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Festival playlist pages of the home screen: image and name. A tap opens the festival's albums
 * in AlbumListActivity, whose type "F" + festival ID makes AlbumTypeAlbumAsync load them by
 * festival.
 */
public class PlaylistPagerAdapter extends PagerAdapter {

    private ArrayList<PlaylistObj> playlists;

    public PlaylistPagerAdapter(ArrayList<PlaylistObj> playlists) {
        this.playlists = playlists;
    }

    @Override
    public int getCount() {
        return playlists.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so identity is enough to match them.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Final so the tap listener can start the activity from the container's context.
        final Context context = container.getContext();
        // Not attached here (false); addView below attaches it once the page is filled.
        View page = LayoutInflater.from(context).inflate(R.layout.item_playlist, container, false);
        ImageView ivImage = page.findViewById(R.id.iv_playlist_image);
        TextView tvName = page.findViewById(R.id.tv_playlist_name);

        final PlaylistObj playlist = playlists.get(position);
        tvName.setText(playlist.getFestivalName());
        // With no image URL the layout's own image stays; every page is inflated anew, so no
        // earlier image can linger.
        if (!TextUtils.isEmpty(playlist.getFestivalImage())) {
            Picasso.get().load(playlist.getFestivalImage()).into(ivImage);
        }

        page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, AlbumListActivity.class);
                // For festival ID 12 the extra is "F12".
                intent.putExtra("type", "F" + playlist.getFestivalID());
                context.startActivity(intent);
            }
        });

        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the page view returned by instantiateItem.
        container.removeView((View) object);
    }
}
